/*
 * Lets the user pick a service line from a list, opens the phone dialer on that line's number, and
 * reports the call and the later exit to a web endpoint. The picker dialog stores the chosen index
 * in menucurDesc_. Both the label shown in teltext and the number dialled depend on that index,
 * since repairDesc and telDesc are read at the same position. The call report stamps
 * CommonUtils.TelItemTime, and the back key sends a second report with that same stamp so the
 * server can update the record it created. Leaving goes through returnDone, which switches tabs on
 * MainTabActivity rather than finishing.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.net.URLEncoder;

public class TelItem extends Activity {
	Button telbtn = null;
	AlertDialog dlg;
	TextView teltext, telselect;

	/**
	 * Entry i pairs with telDesc[i], so the two arrays must keep the same order and length.
	 */
	String[] repairDesc = new String[] { "Lenovo产品售前咨询", "ThinkPad产品售前咨询", "服务产品及延保咨询", "联想远程服务",
			"IdeaPad笔记本电脑\n(包括天逸、旭日、Lenovo3000)", "ThinkPad笔记本电脑",
			"家用台式电脑\n(包括IdeaCentre、Lenovo C系列一体台式电脑及IdeaCentre、家悦、锋行、天骄系列分体台式电脑",
			"商用台式电脑\n(包括09年1月1日后购买的ThinkCentre M系列商用台式产品)", "服务器及存储产品",
			"联想手机产品", "乐Pad产品", "智能手机、乐Phone P系列/A系列", "智享无线" };

	String[] telDesc = new String[] { "555-0100", "555-0101", "555-0102", "555-0103", "555-0104",
			"555-0105", "555-0106", "555-0107", "555-0108", "555-0109", "555-0110",
			"555-0109", "555-0111" };
	String telText = "Lenovo产品售前咨询", telDate = "555-0100";
	Builder builder = null;

	String hoddyDesc = "";

	/**
	 * Index last confirmed in the picker; it survives between openings, so the dialog reopens on
	 * the previous choice.
	 */
	int menucurDesc_ = 0;
	String hoddySn = "Lenovo产品售前咨询";
	int menucurSn_ = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.telitem);

		teltext = (TextView) findViewById(R.id.teltext);
		telselect = (TextView) findViewById(R.id.telselect);
		
		telbtn = (Button) findViewById(R.id.telbtn);

		telbtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!teltext.getText().toString().trim().equals("")) {
					showNoticeToast();
				}
			}
		});

		teltext.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDescDialog();
			}
		});

		telselect.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDescDialog();
			}
		});

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDone();
			}
		});

		Button userIcon = (Button) findViewById(R.id.login);

		if (!getUserStatus().equals("")) {
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
			}
		});
	}

	private void showDescDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A tap only records the text; the index that is kept is read from the list's
				// checked item when the positive button is pressed.
				hoddyDesc = repairDesc[which];
			}
		};

		builder = new Builder(TelItem.this);
		builder.setTitle("请选择产品类型");
		builder.setSingleChoiceItems(repairDesc, menucurDesc_, listener);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				menucurDesc_ = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
				// Newlines are stripped and the label is cut to 15 characters: the IdeaPad entry
				// shows as "IdeaPad笔记本电脑(包括".
				hoddyDesc = repairDesc[menucurDesc_].replace("\n", "");
				if (hoddyDesc.equals("") || hoddyDesc.equals("请选择产品类型")) {
					teltext.setText("Lenovo产品售前咨询");
					telDate = "555-0100";
				} else {
					teltext.setText(hoddyDesc.length() > 15 ? hoddyDesc.substring(0, 15) : hoddyDesc);
				}
			}
		});
		builder.create();
		builder.show();
	}

	public String getUserStatus() {
		try {
			// The logged-in name is read from the "packagename" key; a missing key or any
			// exception yields "", which callers treat as logged out.
			SharedPreferences user = getSharedPreferences("packageValue", MODE_PRIVATE);
			String name = user.getString("packagename", "");
			if (!name.equals("")) {
				return name;
			}
		} catch (Exception e) {
		}
		return "";
	}

	public void showNoticeToast() {
		
		try {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+telDesc[menucurDesc_]));    
			startActivity(intent);   
			
			if (teltext.getText().toString().equals("")) {
				CommonUtils.setToastBottom(TelItem.this, "请选择产品类型");
			} else {
				String username = getUserStatus();
				if (username.equals("")) {
					// Without a login, the report uses the service line as the real name.
					username = "联系客服-" + teltext.getText().toString();
				}

				String getUrl = LUtils.HttpRootPath + "clientvisitcreate.php";
				getUrl += "?appname=" + URLEncoder.encode("联系客服-" + teltext.getText().toString());
				getUrl += "&realname=" + URLEncoder.encode(username);
				getUrl += "&type=" + URLEncoder.encode("拨打电话");
				// The stamp is kept in a static field so onKeyDown can later send the matching
				// modify request.
				CommonUtils.TelItemTime = String.valueOf(System.currentTimeMillis());
				getUrl += "&temptime=" + CommonUtils.TelItemTime;
				getUrl += "&flag=add";
				CommonUtils.executeSqlOfUrl(getUrl);
			}
		} catch (Exception e) {
		}
	}

	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnDone();

			// The close report is sent only when NetUtils reports a network; it reuses TelItemTime
			// to target the record that the dial report created.
			if (NetUtils.getNetReceive(TelItem.this)) {
				try {
					String getUrl = LUtils.HttpRootPath + "clientvisitcreate.php";
					getUrl += "?type=" + URLEncoder.encode("关闭");
					getUrl += "&temptime=" + CommonUtils.TelItemTime;
					getUrl += "&flag=modify";
					CommonUtils.executeSqlOfUrl(getUrl);

				} catch (Exception e) {
				}
			}

			// Returning true consumes the back key, so the activity is not finished and returnDone
			// switches tabs instead.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * 拨打返回判断
	 */
	public void returnDone() {
		// An empty TelReturn sends the user to the home tab; otherwise the tab index TelTab and
		// the tag TelReturn, both set in CommonUtils, are restored.
		if (CommonUtils.TelReturn.equals("")) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		} else {
			((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.TelTab)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.TelReturn);
		}
	}

	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		/**
		 * Any touch delivered to the dialog dismisses it before the default handling runs.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			this.dismiss();
			return super.onTouchEvent(event);
		}
	}

}
