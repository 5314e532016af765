/*
 * Drives the title bar shared by the contact-us screens. It looks up the back, apps and title
 * views in the given activity's layout, hides the whole title part when no title text is given,
 * and routes both clicks to one listener. Back either switches the main tab host (for
 * ContactUsActivity) or finishes the activity, and apps opens ContactUsAppsActivity. The lookups
 * run in the constructor, so the activity must already have set its content view.
 */
package com.lenovo.lecontactus;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.util.CommonUtils;

public class ContactUsTitlePane {
	private ClickListener mListener;
	private TextView mBackTV;
	private TextView mAppsTV;
	private TextView mTitleTV;
	private String mTitleStr;
	private RelativeLayout mTitlePart;
	private ContactUsBaseActivity mActivity;
	
	public ContactUsTitlePane(ContactUsBaseActivity mActivity,String mTitleStr) {
		super();
		this.mTitleStr = mTitleStr;
		this.mActivity = mActivity;
		init();
	}
	
	private void init()
	{
		mListener = new ClickListener();
		mBackTV = (TextView) mActivity.findViewById(R.id.contactus_back_tv);
		mBackTV.setOnClickListener(mListener);
		mAppsTV = (TextView) mActivity.findViewById(R.id.contactus_apps_tv);
		mAppsTV.setOnClickListener(mListener);
		mTitleTV = (TextView) mActivity.findViewById(R.id.contactus_titletv);
		mTitlePart = (RelativeLayout) mActivity.findViewById(R.id.contactus_titlepart);
		// isEmpty is true for both null and "", so either one hides the whole title part.
		if(TextUtils.isEmpty(mTitleStr))
		{
			mTitlePart.setVisibility(View.GONE);
		}else
		{
			mTitlePart.setVisibility(View.VISIBLE);
			mTitleTV.setText(mTitleStr);
		}
		mBackTV.setOnClickListener(mListener);
	}

	// 返回 TelReturn 指定的标签页，未指定时返回首页
	public void returnDone() {
		// TelReturn is read with equals, so it must be non-null when back is pressed.
		if (CommonUtils.TelReturn.equals("")) {
			System.out.println("returnDone 1");
			((RadioButton)MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		} else {
			System.out.println("returnDone 2");
			

			((RadioButton)MainTabActivity.mainTab.getChildAt(CommonUtils.TelTab)).setChecked(true);
			
			
			// The radio button index comes from TelTab and the tab tag from TelReturn, so the
			// bottom bar and the shown tab agree only when both name the same tab.
			MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.TelReturn);
		}
	}
	class ClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent mIntent;
			switch (v.getId()) {
			case R.id.contactus_back_tv:
				// A ContactUsActivity host is never finished here: its tabs are switched instead,
				// while any other host closes.
				if(mActivity instanceof ContactUsActivity)
				{
					returnDone();
				}else
				{
					mActivity.finish();
				}
				mActivity.overridePendingTransition( android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			case R.id.contactus_apps_tv:
				mIntent = new Intent(mActivity, ContactUsAppsActivity.class);
				mActivity.startActivity(mIntent);
				mActivity.overridePendingTransition( android.R.anim.fade_in,android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	}
}
