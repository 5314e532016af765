/*
 * Hosts a web page in a WebView inside the tab host and hides the shared tab bar while this screen
 * is in front. Links load in the same WebView, and a text label shows the load percentage until it
 * reaches 100. The back label first steps back through the page history and only falls back to the
 * home tab when there is none. The hardware back key goes straight to the home tab. The login
 * button behaves as on the product screen, through the static tab objects of MainTabActivity.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

public class QuestionMain extends Activity {
	private TextView web_text = null; // 网络加载提示
	private WebView web_content = null; // 声明网络浏览对象

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browsemain);
		init();
	}

	// Hidden in onResume and shown again in onPause, so the bar comes back when the user leaves this
	// screen and goes again when the user returns.
	@Override
	protected void onResume() {
		super.onResume();
		MainTabActivity.mainTab.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainTabActivity.mainTab.setVisibility(View.VISIBLE);
	}

	private void init() {
		web_content = (WebView) this.findViewById(R.id.web_content); // 实例化网络浏览对象
																		// WebView
		WebSettings set = web_content.getSettings();// 获取WebSettings对象
		set.setJavaScriptEnabled(true);// 是否可用javascript
		// Every load goes to the network instead of using cached copies.
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Each touch gives the WebView focus, and returning false leaves the event for the
		// WebView's own scrolling and clicking.
		web_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				web_content.requestFocus();
				return false;
			}
		});
		web_content.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器
				view.loadUrl(url);
				return true;
			}
		});
		final Activity main = this;
		web_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// For example, progress 42 shows the label with 42 in it; once progress reaches
				// 100 the label is hidden and nothing here shows it again for later pages.
				web_text.setText("页面已加载" + progress + "%");
				if (progress == 100) {
					main.setProgress(progress * 1000);
					web_text.setVisibility(View.GONE);// 等加载完了之后就隐藏掉
				}
				super.onProgressChanged(view, progress);
			}
		});
		web_content.loadUrl("http://m.shop.example/question.aspx");
		// web_text is looked up after loadUrl, but progress callbacks run on the UI thread after
		// init returns, so the field is set before onProgressChanged uses it.
		web_text = (TextView) this.findViewById(R.id.web_text);
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back label walks the page history one step per click, and leaves for the
				// home tab only when no earlier page is left.
				if(web_content.canGoBack()) {
					web_content.goBack();
				} else {
					((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
				}
			}
		});
		Button userIcon = (Button) findViewById(R.id.login);
		if (!(getUserStatus().equals(""))) {
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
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
		// Returns the saved name, or "" when none is stored or the read throws; "" is treated as
		// logged out by init.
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
		// The hardware back key ignores the web history and always returns to the home tab, unlike
		// the back label.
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
