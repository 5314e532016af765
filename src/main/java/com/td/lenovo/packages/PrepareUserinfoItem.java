/*
 * Shows a notice page whose title and body come from the shared "@@"-separated string
 * CommonUtils.failtureViewVal, rendered as HTML. Both the back link and the back key select the
 * first tab button and switch the shared tab host to the home tab.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.util.CommonUtils;

public class PrepareUserinfoItem extends Activity{
	private LinearLayout.LayoutParams WClayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		// Only parts 1 and 2 are used: "x@@<b>Title</b>@@Body" gives a bold title and the body
		// "Body". With fewer than three parts, indexing throws in onCreate.
		String[] failtureViewVals=CommonUtils.failtureViewVal.split("@@");
		TextView title=(TextView)findViewById(R.id.title);
		TextView content=(TextView)findViewById(R.id.content);
		title.setBackgroundResource(R.drawable.appcenter_detail_title_bg);
		content.setPadding(15, 25, 15, 10);
		title.setText(Html.fromHtml(failtureViewVals[1]));
		content.setText(Html.fromHtml(failtureViewVals[2]));
		TextView contentback=(TextView)findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key, so this activity stays alive and control moves to the home tab
		// instead.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
