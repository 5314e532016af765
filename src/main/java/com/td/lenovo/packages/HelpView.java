/*
 * Shows a three-page help walkthrough that the user swipes through, with a notice dialog opened on
 * top at start. onCreate clears CommonUtils.userNotice and opens the dialog, whose checkbox flips
 * that flag. Touches on the activity go to a GestureDetector, whose onFling moves the ViewFlipper
 * and tracks the current page in count. A left swipe on the last page calls setUserStatus, which
 * writes a marker file when the flag is 1, sets CommonUtils.isFirst to 1 and hands over to
 * InitItem.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.td.lenovo.packages.util.CommonUtils;

import java.io.File;

public class HelpView extends Activity implements GestureDetector.OnGestureListener {

	private GestureDetector detector;

	private ViewFlipper flipper;

	TextView noticeicon1 = null;

	TextView noticeicon2 = null;

	TextView noticeicon3 = null;

	/**
	 * Index of the page the flipper shows. onFling keeps it between 0 and 2, and it must stay in
	 * step with the flipper's children.
	 */
	int count = 0;

	Dialog dlg = null;

	LayoutInflater layoutInflater = null;

	LinearLayout myLayout = null;

	CheckBox isNotice_ = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helpview);

		noticeicon1 = (TextView) findViewById(R.id.noticeicon1);
		noticeicon2 = (TextView) findViewById(R.id.noticeicon2);
		noticeicon3 = (TextView) findViewById(R.id.noticeicon3);
		
		flipper = (ViewFlipper) findViewById(R.id.view_flipper);

		detector = new GestureDetector(this);

		// Each visit starts with the flag cleared, so a marker file is written only if the
		// checkbox is clicked an odd number of times.
		CommonUtils.userNotice = 0;
		showNoticeToast();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view arrive here and are passed to the detector, which
		// calls back into the listener methods below.
		return detector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal travel from press to release decides the direction. Start x 300 and end x 100
		// gives 200 > 5, a left swipe to the next page. End x 400 gives -100 < -5, a swipe back.
		// Moves within 5 pixels either way change nothing.
		if ((e1.getX() - e2.getX() > 5)) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// On pages 0 and 1 the flipper advances; a left swipe on page 2 leaves the walkthrough
			// instead.
			if (count < 2) {
				flipper.showNext();
				count++;
			} else {
				setUserStatus();
			}
		} else if (e1.getX() - e2.getX() < -5) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			if (count > 0) {
				flipper.showPrevious();
				count--;
			}
		}
		
		// After the move, the dot matching the visible child is marked selected and the other two
		// are reset. This relies on the flipper holding three children.
		if(flipper.getChildAt(0).isShown()){
			noticeicon1.setBackgroundResource(R.drawable.notice_sel);
			noticeicon2.setBackgroundResource(R.drawable.notice_nor);
			noticeicon3.setBackgroundResource(R.drawable.notice_nor);
		}
		
		if(flipper.getChildAt(1).isShown()){
			noticeicon2.setBackgroundResource(R.drawable.notice_sel);
			noticeicon1.setBackgroundResource(R.drawable.notice_nor);
			noticeicon3.setBackgroundResource(R.drawable.notice_nor);
		}
		
		if(flipper.getChildAt(2).isShown()){
			noticeicon3.setBackgroundResource(R.drawable.notice_sel);
			noticeicon2.setBackgroundResource(R.drawable.notice_nor);
			noticeicon1.setBackgroundResource(R.drawable.notice_nor);
		}
		

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * The marker is written only when the checkbox flag is 1. Any failure creating the folder or
	 * file is swallowed, so the hand-over to InitItem still happens.
	 */
	void setUserStatus() {
		try{
			if(CommonUtils.userNotice == 1){
				String sPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lenovodata/lenovopackage/";
				File dir = new File(sPath + "/command/userecho");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The empty file is named after the value from CommonUtils.loadPhoneStatusCode; an
				// existing file is left as it is.
				File file = new File(sPath + "/command/userecho/" + CommonUtils.loadPhoneStatusCode(this));
				if(!file.exists())
					file.createNewFile();
			}
		} catch (Exception e) {
		}
		
		CommonUtils.isFirst = 1;

		// Calling finish after starting InitItem takes the help screen off the back stack.
		Intent intent = new Intent(this, InitItem.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Dialog that closes on any touch event it receives, then passes the event on to the default
	 * handling.
	 */
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			dismiss();
			return super.onTouchEvent(event);
		}
	}

	public void showNoticeToast() {
		try {
			Button submitBtn_;
			layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogressusernotice, null);
			dlg = new AlertDialog.Builder(HelpView.this).create();
			// The dialog is shown before its window content is replaced, because an AlertDialog
			// installs its own layout when first shown and would otherwise cover the custom one.
			dlg.show();
			dlg.getWindow().setContentView(myLayout);

			isNotice_ = (CheckBox) myLayout.findViewById(R.id.isnotice_);
			submitBtn_ = (Button) myLayout.findViewById(R.id.submit_);
			submitBtn_.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Closes the notice and drops the reference; the swipe pages stay usable
					// underneath.
					dlg.cancel();
					dlg.dismiss();
					dlg = null;
				}
			});
			isNotice_.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each click flips the shared flag between 0 and 1, and setUserStatus reads it
					// at the end of the walkthrough.
					if(CommonUtils.userNotice == 0)
						CommonUtils.userNotice = 1;
					else 
						CommonUtils.userNotice = 0;
				}
			});

		} catch (Exception e) {
		}
	}
}
