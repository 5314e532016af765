package com.td.lenovo.packages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.util.LUtils;

/**
 * 关于
 */
public class LeAbout extends Activity {

	private LeAbout tAbout = this;

	private TextView itemAbaout;
	private TextView itemAbaoutCR;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		itemAbaout = (TextView) findViewById(R.id.itemAbout);
		itemAbaoutCR = (TextView) findViewById(R.id.itemAboutCopyRight);

		itemAbaout.setText("程序版本：v" + LUtils.versionCode.replace("Beta", ""));
		itemAbaoutCR.setText("版权所有: 1998－2013 示例公司");
		
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tAbout.finish();
			}
		});
		
		Button userIcon = (Button) findViewById(R.id.login);
		
		// A non-empty saved name means a user is logged in, so the button becomes a link to that
		// user's details.
		if(!getUserStatus().equals("")){
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		
		userIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				// The radio button at index 3 and the tab tag are set together so the tab bar and
				// the shown content stay in step. Both come from static fields that
				// MainTabActivity must already have filled.
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				LeAbout.this.finish();
			}
		});
	}

	/**
	 * Same lookup as InitItem.getUserStatus: it returns "" when no name is stored or reading
	 * fails.
	 */
	public String getUserStatus() {
		try {
			SharedPreferences packagePrefs = getSharedPreferences("packageValue", Activity.MODE_PRIVATE);
			String packageName = packagePrefs.getString("packagename", "");
			if (!packageName.equals(""))
				return packageName;
		} catch (Exception e) {
		}
		return "";
	}
}
