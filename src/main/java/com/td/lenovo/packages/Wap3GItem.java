/*
 * Hosts a WebView that browses the site at mUriPath, with the main tab bar hidden while this
 * screen is in front and restored when it leaves. init configures the WebView, exposes a reload
 * hook to page scripts, and shows load progress in web_text. It also wires the back and login
 * buttons to tab switches on MainTabActivity. When a user is logged in, the stored profile row for
 * that name is read from the local database, and its name and password are Base64 encoded into
 * tokenId and pId.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.db.DatabaseHelper;

import org.kobjects.base64.Base64;

public class Wap3GItem extends Activity {
	private TextView web_text = null;
	private WebView web_content = null;
	/**
	 * Created on the main thread along with the activity, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler();
	private String mUriPath = "http://mobile.example/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browsemain);

		init();
	}

	protected void onResume() {
		super.onResume();
		// Hiding the bar in onResume and showing it in onPause keeps it hidden exactly while this
		// activity is in front.
		MainTabActivity.mainTab.setVisibility(View.GONE);
	}

	protected void onPause() {
		super.onPause();
		MainTabActivity.mainTab.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	private void init() {
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("联想网站");
		web_content = (WebView) findViewById(R.id.web_content);
		WebSettings websett = web_content.getSettings();
		websett.setJavaScriptEnabled(true);
		// Pages are always fetched from the network, never from cache.
		websett.setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Focus is requested on each touch so page input fields can take keyboard input;
				// returning false lets the WebView handle the touch itself.
				web_content.requestFocus();
				return false;
			}
		});
		web_content.addJavascriptInterface(new Object() {
			public void clickOnAndroid() {
				// Script interface calls arrive off the UI thread, so the reload is posted to
				// mHandler before the WebView is touched.
				mHandler.post(new Runnable() {
					public void run() {
						web_content.loadUrl(mUriPath);
					}
				});
			}
		}, "le");
		web_content.loadUrl(mUriPath);
		web_content.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the site's own pages load here, where scripts reach "le"; other links open in the browser
				if (url.startsWith(mUriPath))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});

		final Activity item = this;
		web_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				web_text.setText("页面已加载" + progress + "%");
				// The progress label is hidden once loading reaches 100 percent.
				if (progress == 100) {
					item.setProgress(progress * 1000);
					web_text.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, progress);
			}
		});

		String tokenId = "";
		String pId = "";
		String uid = getUserStatus();
		if (!uid.equals("")) {
			try {
				DatabaseHelper helper = new DatabaseHelper(this);

				// quotes are doubled so the name stays inside the SQL literal
				if (helper.getUserinfoCount(" where username='" + uid.replace("'", "''") + "'") > 0) {

					Cursor cur = helper.getUserinfoData(0, 1, " where username='" + uid.replace("'", "''") + "'");
					// The activity manages the cursor, so it is closed along with the activity's
					// lifecycle.
					startManagingCursor(cur);
					String imei_ = "", name_ = "", mail_ = "", phone_ = "", address = "", code = "", province = "", city = "", pwd = "", idc = "", regtime = "";
					// Only the first matching row is read, by column position, so these indexes
					// must match the column order that getUserinfoData returns.
					if (cur.moveToNext()) {
						imei_ = cur.getString(0);
						name_ = cur.getString(1);
						phone_ = cur.getString(2);
						mail_ = cur.getString(3);
						address = cur.getString(4);
						code = cur.getString(5);
						province = cur.getString(6);
						pwd = cur.getString(7);
						city = cur.getString(8);
						idc = cur.getString(9);
						regtime = cur.getString(10);

						tokenId = org.kobjects.base64.Base64.encode(name_.getBytes());
						pId = org.kobjects.base64.Base64.encode(pwd.getBytes());

					}
				}
			} catch (Exception e) {
			}
		}
		String repairPath = "http://mobile.example/?tokenid=" + tokenId + "&pid=" + pId + "#repair";

		web_text = (TextView) findViewById(R.id.web_text);

		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button walks the page history first and leaves for the home
				// tab only when there is none.
				if (web_content.canGoBack()) {
					web_content.goBack();
				} else {
					((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
				}
			}
		});

		Button userIcon = (Button) findViewById(R.id.login);

		if (!uid.equals("")) {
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

}
