/*
 * Final screen of a fault's steps: it keeps the fault string handed over by the steps screen and
 * sends the user back to those steps or on to the online send screen. onResume captures the string
 * from CommonUtils.failtureViewVal, and each button and Back writes a value taken from it before
 * checking radio button 3 and switching tab.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.util.CommonUtils;

public class FailtureEndView extends Activity {

	private Button first;
	private Button second;

	String key = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.failtureendview);// 切换Content Layout

		first = (Button) findViewById(R.id.first);
		second = (Button) findViewById(R.id.second);

		/* 问题点信息处理 */
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the full string back so the steps screen can reparse tid and product line.
				CommonUtils.failtureViewVal = key;
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");
			}
		});
		second.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Drops the "tid@@line" part; example: "12@@Phone##No power@@@@a<br>" sends "No
				// power@@@@a<br>".
				CommonUtils.failtureViewVal = key.split("##")[1];
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("onlinesendview");
			}
		});

		/* 顶部返回按钮处理 */
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.failtureViewVal = key;
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");
			}
		});
	}

	/**
	 * The tab is reused, so the fault is read on every visit: a new "tid@@line##title@@@@steps"
	 * from the steps screen replaces it, and back from OnlineSend ("title@@@@steps") keeps it.
	 * The way back to the steps hands it on again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (CommonUtils.failtureViewVal.indexOf("##") != -1) key = CommonUtils.failtureViewVal;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.failtureViewVal = key;
			((RadioButton) MainTabActivity.mainTab.getChildAt(3))
					.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("failturedetailview");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
