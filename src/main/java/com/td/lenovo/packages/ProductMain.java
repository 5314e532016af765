/*
 * Shows a product screen inside a tab host, where five buy labels all open the phone dialer with
 * the same number. A back label and the hardware back key both switch the shared tab bar to the
 * home tab. A login button changes its label and background when getUserStatus finds a saved name,
 * and always jumps to the user-info tab. Tab switching goes through the static mainTab and
 * mTabHost of MainTabActivity, so those must be set by the time a click or back key arrives.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class ProductMain extends Activity {
	TextView pbuy01;
	TextView pbuy02;
	TextView pbuy03;
	TextView pbuy04;
	TextView pbuy05;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.productmain);
		init();
	}

	private void init() {
		pbuy01 = (TextView) findViewById(R.id.pbuy01);
		pbuy02 = (TextView) findViewById(R.id.pbuy02);
		pbuy03 = (TextView) findViewById(R.id.pbuy03);
		pbuy04 = (TextView) findViewById(R.id.pbuy04);
		pbuy05 = (TextView) findViewById(R.id.pbuy05);
		pbuy05.setText("咨询&购买");
		pbuy04.setText("咨询&购买");
		pbuy03.setText("咨询&购买");
		pbuy02.setText("咨询&购买");
		pbuy01.setText("咨询&购买");
		// ACTION_DIAL only fills in the number in the dialer and the user still places the call,
		// so no call permission is needed; each of the five listeners builds the same intent.
		pbuy01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		pbuy02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		pbuy03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		pbuy04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		pbuy05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});
		TextView contentback = (TextView) findViewById(R.id.contentback);
		// Checking radio child 0 keeps the highlighted tab button in step with the tab that is
		// selected by tag on the next line.
		contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}
		});

		Button userIcon = (Button) findViewById(R.id.login);
		// A non-empty name means a saved login, so the button is relabelled; otherwise it keeps
		// the text and background from the layout.
		if (!(getUserStatus().equals(""))) {
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		// The click goes to the user-info tab whether or not a name is stored, and child 3 of the
		// tab bar is checked to match.
		userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			}
		});
	}

	// 判断用户登录状态
	public String getUserStatus() {
		// Returns the saved name, or "" when none is stored or the read throws. Callers treat ""
		// as logged out.
		SharedPreferences settings = null;
		try {
			settings = getSharedPreferences("packageValue", MODE_PRIVATE);
			String username = settings.getString("packagename", "");
			if (!username.equals("")) {
				return username;
			}
		} catch (Exception e) {

		}
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// The back key is consumed by returning true, so this activity is not finished and the
		// home tab is shown instead; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			bool = true;
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}
}
