/*
 * Settings screen with three rows that switch tabs of MainTabActivity or sign the user out.
 * Cancelling clears the packageValue preferences, which ServiceSiteOfMap.getUserStatus reads to
 * decide whether a user is stored. Back asks for confirmation before finishing this screen and
 * calling CommonUtils.finish.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.td.lenovo.packages.util.CommonUtils;

public class SettingView extends Activity {

	SettingView settingView = this;
	TableRow userItem;
	TableRow changeuser;
	TableRow canceluser;
	TableRow historyItem;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.settingview);
		
		userItem = (TableRow) this.findViewById(R.id.useritem);
		changeuser = (TableRow) this.findViewById(R.id.changuser);
		canceluser = (TableRow) this.findViewById(R.id.canceluser);
		
		// One listener class serves all three rows and tells them apart by view id.
		userItem.setOnClickListener(new adapterBtnOnClickListener());
		changeuser.setOnClickListener(new adapterBtnOnClickListener());
		canceluser.setOnClickListener(new adapterBtnOnClickListener());
		
		// Shows the pressed background while the finger is down and clears it on release;
		// returning false leaves the event unconsumed so the click listener still fires.
		userItem.setOnTouchListener(new TableRow.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
				} else {
					v.setBackgroundResource(R.drawable.wb_bg_topiclist_m_press);
				}
				return false;
			}
		});
		changeuser.setOnTouchListener(new TableRow.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
				} else {
					v.setBackgroundResource(R.drawable.wb_bg_topiclist_m_press);
				}
				return false;
			}
		});
		canceluser.setOnTouchListener(new TableRow.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					v.setBackgroundResource(0);
				} else {
					v.setBackgroundResource(R.drawable.wb_bg_topiclist_m_press);
				}
				return false;
			}
		});
	}
	
	private class adapterBtnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.useritem:   //用户个人信息
					// Selects the third radio button and the userinfomodify tab.
					RadioButton rb = (RadioButton) MainTabActivity.mainTab.getChildAt(2);
					rb.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("userinfomodify");
					break;
				case R.id.changuser: //购机信息
					// Records tab 2 and the return tag in CommonUtils, then selects the second
					// radio button and the user-info tab.
					CommonUtils.UserinfoTab = 2;
					CommonUtils.UserinfoReturn = "tab_tag_setting";
					RadioButton rb1 = (RadioButton) MainTabActivity.mainTab.getChildAt(1);
					rb1.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
					break;
				case R.id.canceluser:{
					
					SharedPreferences MyPreferences = getSharedPreferences("packageValue", Context.MODE_PRIVATE);  
					SharedPreferences.Editor editor = MyPreferences.edit(); 
					// clear removes every stored key, including packagename, so later
					// getUserStatus calls return an empty string.
					editor.clear();
					editor.commit();
					settingView.onStop(); 
					
					// After signing out, switches to the first radio button and the home tab.
					RadioButton rb5 = (RadioButton) MainTabActivity.mainTab.getChildAt(0);
					rb5.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
					break;
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed; only the positive button closes, while the negative button just
			// dismisses the dialog.
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_help).setTitle(
					"确定退出服务箱？").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							finish();
							CommonUtils.finish(SettingView.this);
						}
					}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
