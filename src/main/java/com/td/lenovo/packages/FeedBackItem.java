/*
 * Feedback menu screen with two paths for the user to choose from. The text button and its
 * text-image label both switch MainTabActivity to the "feedbacktext" tab. The voice button and its
 * voice-image label start FeedBackHistoryView as a separate activity. The back label and the Back
 * key both return to the home tab.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * 联系我们的  文本   录音选择   的类
 *
 */
public class FeedBackItem extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback);
		
		// Tab switches keep the fourth tab radio button checked, so the tab bar stays on the
		// feedback section while the content changes.
		Button text =(Button)this.findViewById(R.id.text);
		text.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	    		//跳转
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("feedbacktext");
	        }
	    });
		
		Button voice = (Button)this.findViewById(R.id.voice);
		voice.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	// Opens a new activity on top instead of switching tabs, so leaving it returns to
	        	// this menu.
	        	Intent intent = new Intent(FeedBackItem.this,FeedBackHistoryView.class);
	        	startActivity(intent);
	        }
	    });
		
		// The image label repeats the text button's action, which makes both areas respond to a
		// tap.
		TextView  textiamge=(TextView)this.findViewById(R.id.textimage);
		textiamge.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	    		//跳转
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("feedbacktext");
	        }
	    });
		TextView voiceiamge = (TextView) this.findViewById(R.id.voiceimage);
		voiceiamge.setOnClickListener(new OnClickListener(){
	        public void onClick(View v) {
	        	Intent intent = new Intent(FeedBackItem.this,FeedBackHistoryView.class);
	        	startActivity(intent);
	        }
	    });
		
		TextView contentback = (TextView)findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}
	    });
		
		//单击 改变背景事件
		voice.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the pressed background for any action other than ACTION_UP, including move
				// events, and restores the normal one on release.
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.button_bg_normal);
				}else{
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				// Returns false so the click listener on the same button still receives the tap.
				return false;
			}
	    });
		
		text.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					v.setBackgroundResource(R.drawable.button_bg_normal);
				}else{
					v.setBackgroundResource(R.drawable.button_bg_pressed);
				}
				return false;
			}
	    });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and switches to the home tab instead of closing the activity; other
		// keys get the default handling.
		boolean isKey = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}

		return isKey;
	}
}
