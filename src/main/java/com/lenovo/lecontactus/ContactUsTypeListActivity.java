/*
 * Lists contact entries for one service category, beside a column of six selectable categories:
 * five fixed ones and one for user-added entries. The starting category comes from the intent
 * extra "OpenActivityType". Each fixed category maps to a project code string passed to
 * ContactDBService.findByProjectCode, and user-added entries come from findUserAddInfo2. A
 * category click highlights its section, reloads mInfos, builds a new adapter and slides the old
 * title out while the new one slides in. The static whichTabIsClick carries the last highlighted
 * category so onResume can reload the user-added list.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.R;

import java.util.List;

/**
 * 联系我们的二级列表界面类 <code>Class ContactUsTypeListActivity</code>
 */
public class ContactUsTypeListActivity extends Activity implements
		View.OnClickListener {
	private TextView mBackTV;
	private TextView mAppsTV;
	private TextView mTitleTV;
	private TextView mBuyTV;
	private TextView mFixTV;
	private TextView mSuggestTV;
	private TextView mUserAddTV;
	private TextView mSpTV;
	private TextView mWcTV;
	/**
	 * Second title view that receives the new title and slides in while mTitleTV slides out.
	 */
	private TextView mTitleBehindTV;
	private ListView mDetailListView;
	private RelativeLayout mSuggestPart;
	private RelativeLayout mSpPart;
	private RelativeLayout mWcPart;
	private RelativeLayout mUserAddPart;
	private RelativeLayout mFixPart;
	private RelativeLayout mBuyPart;
	private ContactUsAdapter mAdapter;
	private String mTitleStr;
	private Animation mAnimationToLeft;
	private Animation mAnimationToCenter;
	private ContactDBService mServer;
	/**
	 * Current entries; a reload first empties this list in place, then replaces the reference with
	 * the service's result.
	 */
	private List<ContactUsInfo> mInfos;
	/**
	 * Set from the intent in onCreate; becomes OPEN_ACTIVITY_TYPE_NULL when the extra is absent.
	 */
	private int mType = 0;
	/**
	 * Static, so it keeps the last highlighted category across instances of this activity;
	 * setBackgroupChangeWhenClicked writes it and onResume reads it.
	 */
	private static int whichTabIsClick = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The layout is set and the views are looked up before super.onCreate, which runs only
		// after the list setup below.
		this.setContentView(R.layout.view_contactusdetailactivity);
		Intent getData = this.getIntent();
		SysQuitApplication.getInstance().addActivity(this);
		mBackTV = (TextView) findViewById(R.id.contactus_detail_backtv);
		mBackTV.setOnClickListener(this);
		mAppsTV = (TextView) findViewById(R.id.contactus_detail_appstv);
		mAppsTV.setOnClickListener(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mTitleTV = (TextView) findViewById(R.id.contactus_detail_titletv);
		mTitleBehindTV = (TextView) findViewById(R.id.contactus_detail_title_behind_tv);
		// Moves the current title 500 px to the left over 500 ms, in step with mAnimationToCenter.
		mAnimationToLeft = new TranslateAnimation(0, -500, 0, 0);
		mAnimationToLeft.setDuration(500);
		mAnimationToLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the slide ends, the old title view is hidden and given the new text, so
				// mTitleBehindTV is the one left showing it.
				mTitleTV.setVisibility(View.GONE);
				mTitleTV.setText(mTitleStr);
			}
		});
		// Brings the behind title in from 500 px to the right over the same 500 ms.
		mAnimationToCenter = new TranslateAnimation(500, 0, 0, 0);
		mAnimationToCenter.setDuration(500);
		mBuyPart = (RelativeLayout) findViewById(R.id.contactus_detail_buypart);
		mBuyPart.setOnClickListener(this);
		mBuyTV = (TextView) findViewById(R.id.contactus_detail_buytv);
		mFixPart = (RelativeLayout) findViewById(R.id.contactus_detail_fixpart);
		mFixPart.setOnClickListener(this);
		mFixTV = (TextView) findViewById(R.id.contactus_detail_fixtv);
		mSuggestPart = (RelativeLayout) findViewById(R.id.contactus_detail_suggestpart);
		mSuggestPart.setOnClickListener(this);
		mSuggestTV = (TextView) findViewById(R.id.contactus_detail_suggesttv);
		mSpPart = (RelativeLayout) findViewById(R.id.contactus_detail_sppart);
		mSpPart.setOnClickListener(this);
		mSpTV = (TextView) findViewById(R.id.contactus_detail_sptv);
		mWcPart = (RelativeLayout) findViewById(R.id.contactus_detail_wcpart);
		mWcPart.setOnClickListener(this);
		mWcTV = (TextView) findViewById(R.id.contactus_detail_wctv);
		mUserAddPart = (RelativeLayout) findViewById(R.id.contactus_detail_useraddpart);
		mUserAddPart.setOnClickListener(this);
		mUserAddTV = (TextView) findViewById(R.id.contactus_detail_useraddtv);
		mServer = new ContactDBService(this);
		if (getData != null) {
			mType = getData.getIntExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_NULL);
		}
		// Category to project code: BUY 1, SP 2, FIX 3, SUGGEST 4, WC 5, the same mapping
		// refreshListViewWhenClicked uses. No case opens the user-added category, so for that type
		// or OPEN_ACTIVITY_TYPE_NULL, mTitleStr and mInfos stay null.
		switch (mType) {
		case ContactDBService.OPEN_ACTIVITY_TYPE_NULL:
			Toast.makeText(this, "请指定类型", Toast.LENGTH_SHORT).show();
			break;
		case ContactDBService.OPEN_ACTIVITY_TYPE_BUY:
			mTitleStr = "售前咨询及购买";
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_BUY);
			mInfos = mServer.findByProjectCode(String.valueOf(1));
			break;
		case ContactDBService.OPEN_ACTIVITY_TYPE_SP:
			mTitleStr = "增值服务";
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_SP);
			mInfos = mServer.findByProjectCode(String.valueOf(2));
			break;
		case ContactDBService.OPEN_ACTIVITY_TYPE_FIX:
			mTitleStr = "售后技术咨询及保修";
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_FIX);
			mInfos = mServer.findByProjectCode(String.valueOf(3));
			break;
		case ContactDBService.OPEN_ACTIVITY_TYPE_SUGGEST:
			mTitleStr = "产品意见及建议";
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_SUGGEST);
			mInfos = mServer.findByProjectCode(String.valueOf(4));
			break;
		case ContactDBService.OPEN_ACTIVITY_TYPE_WC:
			mTitleStr = "网络报修及微信支持";
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_WC);
			mInfos = mServer.findByProjectCode(String.valueOf(5));
			break;
		}
		mTitleTV.setText(mTitleStr);
		mDetailListView = (ListView) findViewById(R.id.contactus_detail_listlv);
		
		// super.onCreate runs only after the layout, listeners and data are in place.
		super.onCreate(savedInstanceState);
		mAdapter = new ContactUsAdapter(this, this, mInfos);
		mDetailListView.setAdapter(mAdapter);
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	
	@Override
	protected void onResume() {
		// Only the user-added category is reloaded on every resume, so its list is read again from
		// ContactDBService whenever the screen comes back; other categories keep the list they
		// had.
		if(whichTabIsClick == ContactDBService.TYPE_ADD_BY_USER){
			this.setBackgroupChangeWhenClicked(ContactDBService.TYPE_ADD_BY_USER);
			this.refreshListViewWhenClicked(ContactDBService.TYPE_ADD_BY_USER);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.contactus_detail_backtv:
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.contactus_detail_appstv:
			mIntent = new Intent(this, ContactUsAppsActivity.class);
			startActivity(mIntent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// Each category click highlights first, which also records whichTabIsClick, then reloads
		// the list and title.
		case R.id.contactus_detail_fixpart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_FIX);
			refreshListViewWhenClicked(ContactDBService.TYPE_FIX);
			break;
		case R.id.contactus_detail_buypart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_BUY);
			refreshListViewWhenClicked(ContactDBService.TYPE_BUY);
			break;
		case R.id.contactus_detail_wcpart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_WC);
			refreshListViewWhenClicked(ContactDBService.TYPE_WC);
			break;
		case R.id.contactus_detail_sppart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_SP);
			refreshListViewWhenClicked(ContactDBService.TYPE_SP);
			break;
		case R.id.contactus_detail_suggestpart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_SUGGEST);
			refreshListViewWhenClicked(ContactDBService.TYPE_SUGGEST);
			break;
		case R.id.contactus_detail_useraddpart:
			setBackgroupChangeWhenClicked(ContactDBService.TYPE_ADD_BY_USER);
			refreshListViewWhenClicked(ContactDBService.TYPE_ADD_BY_USER);//使用ContactUsTypeListActivity类显示用户添加
			break;
		default:
			break;
		}

	}

	/**
	 * Replaces the list and title for the chosen category. The current list is emptied from the
	 * last index down, so removals never shift the entries still to be removed: a size of 3
	 * removes indexes 2, 1 and then 0. An unknown number leaves mInfos as that emptied list and
	 * keeps the previous title.
	 */
	private void refreshListViewWhenClicked(int number) {
		if (mInfos != null && mInfos.size() > 0) {
			for (int i = mInfos.size() - 1; i > -1; i--) {
				mInfos.remove(i);
			}
		}
		switch (number) {
		case ContactDBService.TYPE_BUY:
			mTitleStr = "售前咨询及购买";
			mInfos = mServer.findByProjectCode(String.valueOf(1));
			break;
		case ContactDBService.TYPE_FIX:
			mTitleStr = "售后技术咨询及保修";
			mInfos = mServer.findByProjectCode(String.valueOf(3));
			break;
		case ContactDBService.TYPE_SUGGEST:
			mTitleStr = "产品意见及建议";
			mInfos = mServer.findByProjectCode(String.valueOf(4));
			break;
		case ContactDBService.TYPE_SP:
			mTitleStr = "增值服务";
			mInfos = mServer.findByProjectCode(String.valueOf(2));
			break;
		case ContactDBService.TYPE_ADD_BY_USER:
			mTitleStr = "用户添加";
			// Here the just-emptied list is handed to findUserAddInfo2, and its return value
			// becomes the new mInfos.
			mInfos = mServer.findUserAddInfo2(mInfos);
			break;
		case ContactDBService.TYPE_WC:
			mTitleStr = "网上报修及微信支持";
			mInfos = mServer.findByProjectCode(String.valueOf(5));
			break;
		}
		// The new title goes into the behind view and is made visible before both slides start, so
		// it is already showing as it moves in.
		mTitleBehindTV.setText(mTitleStr);
		mTitleBehindTV.setVisibility(View.VISIBLE);
		mTitleTV.startAnimation(mAnimationToLeft);
		mTitleBehindTV.startAnimation(mAnimationToCenter);
		// A fresh adapter is built around the new list on every reload instead of updating the old
		// one.
		mAdapter = new ContactUsAdapter(this, this, mInfos);
		mDetailListView.setAdapter(mAdapter);
	}

	/**
	 * Records the category in whichTabIsClick, then gives each of the six sections either the
	 * selected background with its white icon or no background with its normal icon. A matching
	 * number leaves exactly one section highlighted, and an unknown one leaves none highlighted.
	 * For example, TYPE_FIX highlights only the fix section and resets the other five.
	 */
	private void setBackgroupChangeWhenClicked(int number) {
		whichTabIsClick = number;
		if (number == ContactDBService.TYPE_BUY) {
			mBuyPart.setBackgroundResource(R.drawable.typelist_item_bg);
			mBuyTV.setBackgroundResource(R.drawable.buy_white);
		} else {
			// A null drawable removes the section background entirely.
			mBuyPart.setBackgroundDrawable(null);
			mBuyTV.setBackgroundResource(R.drawable.buy);
		}
		if (number == ContactDBService.TYPE_FIX) {
			mFixPart.setBackgroundResource(R.drawable.typelist_item_bg);
			mFixTV.setBackgroundResource(R.drawable.fix_white);
		} else {
			mFixPart.setBackgroundDrawable(null);
			mFixTV.setBackgroundResource(R.drawable.fix);
		}
		if (number == ContactDBService.TYPE_SUGGEST) {
			mSuggestPart.setBackgroundResource(R.drawable.typelist_item_bg);
			
			mSuggestTV.setBackgroundResource(R.drawable.suggest_white);
		} else {
			mSuggestPart.setBackgroundDrawable(null);
			mSuggestTV.setBackgroundResource(R.drawable.suggest);
		}
		if (number == ContactDBService.TYPE_SP) {
			mSpPart.setBackgroundResource(R.drawable.typelist_item_bg);
			mSpTV.setBackgroundResource(R.drawable.sp_white);
		} else {
			mSpPart.setBackgroundDrawable(null);
			mSpTV.setBackgroundResource(R.drawable.sp);
		}
		if (number == ContactDBService.TYPE_WC) {
			mWcPart.setBackgroundResource(R.drawable.typelist_item_bg);
			mWcTV.setBackgroundResource(R.drawable.wc_white);
		} else {
			mWcPart.setBackgroundDrawable(null);
			mWcTV.setBackgroundResource(R.drawable.wc);
		}
		if (number == ContactDBService.TYPE_ADD_BY_USER) {
			mUserAddPart.setBackgroundResource(R.drawable.typelist_item_bg);
			mUserAddTV.setBackgroundResource(R.drawable.user_add_white);
		} else {
			mUserAddPart.setBackgroundDrawable(null);
			mUserAddTV.setBackgroundResource(R.drawable.user_add);
		}
	}
}
