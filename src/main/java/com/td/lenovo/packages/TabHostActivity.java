/*
 * Tab activity that inflates the teaview layout and keeps its ViewFlipper in a field; no listeners
 * or gestures are attached here, so the flipper shows whatever the layout defines.
 */
package com.td.lenovo.packages;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class TabHostActivity extends TabActivity {
	private ViewFlipper flipper;
	private GestureDetector detector;
	TextView noticeicon1 = null, noticeicon2 = null, noticeicon3 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teaview);
		
		flipper = (ViewFlipper) findViewById(R.id.view_flipper);

	}

}
