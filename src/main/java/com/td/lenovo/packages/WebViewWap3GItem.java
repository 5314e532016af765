/*
 * Shows a mobile shop site in a WebView with JavaScript turned on. onCreate loads the start URL
 * and installs a client that decides, link by link, whether a page stays in the view or goes to an
 * ACTION_VIEW intent. A script bridge lets page code send the view back to the start page. The
 * Back key walks the WebView history before the activity's default handling applies.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewWap3GItem extends Activity {
	String baseUrl = "";
	WebView mWebView;
	/**
	 * Bound to the UI thread that builds the activity; bridge methods are called on a separate
	 * thread, so they post through this before touching the WebView.
	 */
	private Handler mHandler = new Handler(); 
	/**
	 * Used both as the start page and as the prefix that decides which links stay inside the
	 * WebView.
	 */
	private String mUriPath="http://wap.shop.example/";
	final Activity activity = this;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.view_contactuswebactivity);
		super.onCreate(savedInstanceState);
		
		mWebView = (WebView) findViewById(R.id.contactus_web_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// exposed to page scripts as "le"; reloads the start page
		mWebView.addJavascriptInterface(new Object() {   
            public void clickOnAndroid() {   
                // WebView methods must run on the thread that created the view, so the reload is
                // posted instead of called directly.
                mHandler.post(new Runnable() { 
                    public void run() {  
                        mWebView.loadUrl(mUriPath);   
                    }  
                });  
            }  
        }, "le");
		
		mWebView.loadUrl(mUriPath);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// only the shop's own pages load here, where scripts reach "le"; other links open in the browser
				if (url.startsWith(mUriPath))
					view.loadUrl(url);
				else
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Returning true tells the WebView this client handled the URL, either by the
				// explicit loadUrl or by the external intent.
				return true;
			}
		});
		
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			baseUrl = url;
			return true;
		}
	}
	
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back steps through pages visited inside the WebView first; only with no history left
        // does the default handling finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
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
