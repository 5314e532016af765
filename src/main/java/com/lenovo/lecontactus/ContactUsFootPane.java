/*
 * Wires the three bottom navigation panes of a contact-us screen to one shared click handler. Each
 * tap highlights the tapped pane and clears the other two. It then starts ContactUsActivityGroup
 * with an "ActivityGroupShow" extra naming the chosen section, and finishes the current activity.
 * The views are looked up as soon as the object is built, so the activity's layout must already be
 * set.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.td.lenovo.packages.R;

public class ContactUsFootPane {
	/**
	 * 用于处理点击事件
	 */
	private ClickListener mListener;
	private RelativeLayout mPartIndexLayout; //首页
	private RelativeLayout mPartWebLayout; // 服务网点
	private RelativeLayout mPartMoreLayout; // 更多
	private Activity mActivity;

	/**
	 * Build this only after the activity has set a layout containing all three pane ids, or the
	 * first setOnClickListener call will throw a NullPointerException.
	 */
	public ContactUsFootPane(Activity activity) {
		mActivity = activity;
		init();
	}

	private void init() {
		// One listener instance serves all three panes; onClick tells them apart by view id.
		mListener = new ClickListener();
		mPartIndexLayout = (RelativeLayout) mActivity
				.findViewById(R.id.contactus_index_part);
		mPartIndexLayout.setOnClickListener(mListener);
		mPartWebLayout = (RelativeLayout) mActivity
				.findViewById(R.id.contactus_website_part);
		mPartWebLayout.setOnClickListener(mListener);
		mPartMoreLayout = (RelativeLayout) mActivity
				.findViewById(R.id.contactus_more_part);
		mPartMoreLayout.setOnClickListener(mListener);
	}

	/**
	 * 底部导航栏的点击事件
	 * 
	 */
	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Any view id other than the three panes falls through without doing anything.
			switch (v.getId()) {
			case R.id.contactus_index_part: // 首页
				mPartIndexLayout.setBackgroundResource(R.drawable.bottom_port_sel);
				// Passing null removes the background, so only the tapped pane keeps the selected
				// look.
				mPartWebLayout.setBackgroundDrawable(null);
				mPartMoreLayout.setBackgroundDrawable(null);
				Intent openIndexTabIntent = new Intent(mActivity,ContactUsActivityGroup.class);
				openIndexTabIntent.putExtra("ActivityGroupShow",ContactDBService.INDEX_TYPE);
				mActivity.startActivity(openIndexTabIntent);
				// Finishing after the start stops the old screen from staying under the relaunched
				// group.
				mActivity.finish();
				break;
			case R.id.contactus_website_part: // 服务网点
				mPartIndexLayout.setBackgroundDrawable(null);
				mPartWebLayout.setBackgroundResource(R.drawable.bottom_port_sel);
				mPartMoreLayout.setBackgroundDrawable(null);
				Intent openWebTabIntent = new Intent(mActivity,ContactUsActivityGroup.class);
				openWebTabIntent.putExtra("ActivityGroupShow",ContactDBService.WEB_TYPE);
				mActivity.startActivity(openWebTabIntent);
				mActivity.finish();
				break;
			case R.id.contactus_more_part: // 更多
				mPartIndexLayout.setBackgroundDrawable(null);
				mPartWebLayout.setBackgroundDrawable(null);
				mPartMoreLayout.setBackgroundResource(R.drawable.bottom_port_sel);
				Intent openMoreTabIntent = new Intent(mActivity,ContactUsActivityGroup.class);
				openMoreTabIntent.putExtra("ActivityGroupShow",ContactDBService.MORE_TYPE);
				mActivity.startActivity(openMoreTabIntent);
				mActivity.finish();
				break;
			}
		}
	}
}
