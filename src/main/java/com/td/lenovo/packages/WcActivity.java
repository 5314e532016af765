/*
 * Screen offering to open WeChat. A tap on wc_open_tv builds an IWXAPI for APP_ID and asks it to
 * launch the WeChat app, showing a long toast when that fails. The back button goes through
 * returnDone to the tab recorded in CommonUtils.WcReturn and WcTab, or to home when none is
 * recorded. The login button switches to the user-info tab.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.util.CommonUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WcActivity extends Activity {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wc);
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDone();
			}
		});

		Button userIcon = (Button) findViewById(R.id.login);

		// A non-empty saved name, read the same way as in the other tabs, relabels the login
		// button.
		if (!getUserStatus().equals("")) {
			userIcon.setText("微信服务");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			}
		});	
		final TextView mCommitTV=(TextView)findViewById(R.id.wc_open_tv);
		mCommitTV.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// A new API object is created on every tap; openWXApp returning false means the
				// launch did not happen, which triggers the toast.
				api = WXAPIFactory.createWXAPI(WcActivity.this, APP_ID, false);  
				if (!api.openWXApp()) {
					Toast.makeText(WcActivity.this,"打开失败,请确认已安装微信", Toast.LENGTH_LONG)  
					  .show(); 
				}
				
			}
		});
		
	}
	public String getUserStatus() {
		try {
			SharedPreferences user = getSharedPreferences("packageValue", MODE_PRIVATE);
			String name = user.getString("packagename", "");
			if (!name.equals("")) {
				return name;
			}
		} catch (Exception e) {
		}
		return "";
	}
	
	public void returnDone() {
		// Works like TelItem.returnDone: an empty WcReturn means home tab 0; otherwise WcTab picks
		// the radio button and WcReturn the tab tag.
		if (CommonUtils.WcReturn.equals("")) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		} else {
			((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.WcTab)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.WcReturn);
		}
	}
}
