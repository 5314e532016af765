/*
 * Shows a mobile shop site in a WebView with JavaScript enabled and a bridge object named "le".
 * Link handling keeps the site's own pages in the view, and the back key walks the page history
 * before it leaves the activity.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.td.lenovo.packages.R;

/**
 * 联系我们的网页界面类 <code>Class ContactUsWebActivity</code>
 */
public class ContactUsWebActivity extends Activity 
{

	private WebView mWebView;
	private String mUriPath = "http://mobile.shop.example/";
	/**
	 * Created on the main thread with the activity, so the runnables posted to it run there; the
	 * bridge method uses it to call loadUrl from that thread.
	 */
	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.view_contactuswebactivity);
		super.onCreate(savedInstanceState);
		mWebView = (WebView)findViewById(R.id.contactus_web_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);   
		// 页面通过 le.clickOnAndroid() 重新加载首页
		mWebView.addJavascriptInterface(new Object(){
			@SuppressWarnings("unused")
			public void clickOnAndroid()
			{
				mHandler.post(new Runnable(){
					@Override
					public void run() 
					{
						mWebView.loadUrl(mUriPath);
					}
				});
			}
		}, "le");
		mWebView.loadUrl(mUriPath);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the site's own pages load here, where scripts reach "le"; other links open in the browser
				if (url.startsWith(mUriPath))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Returning true in both branches means the WebView never loads the URL on its
				// own.
				return true;
			}
		});
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and only when there is none does the
		// default handling close the activity.
		if((keyCode == KeyEvent.KEYCODE_BACK)&&mWebView.canGoBack())
		{
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
}
