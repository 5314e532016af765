/*
 * Shows the contact-us main menu: five fixed service categories, then whatever rows
 * mDBService.findUserAddInfo appends, each row opening a category list or a detail screen. An
 * advert image opens a dialog that copies a WeChat account name to the clipboard. onCreate
 * compares the stored app version name with the installed one and has ContactDBService reimport
 * its database when they differ, before the base class builds the title pane. onStart rebuilds the
 * shared mMainInfos list every time the activity becomes visible and hands it to a fresh inner
 * adapter. Back presses switch the host tab bar instead of finishing the activity.
 */
package com.lenovo.lecontactus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends ContactUsBaseActivity
		implements
			View.OnClickListener {

	/**
	 * Text placed on the clipboard by the advert dialog's copy button; it is static and non-final,
	 * so every instance shares one value.
	 */
	private static String LENOVO_SERVICE_WeChat = "联想服务";
	private ClipboardManager clip;
	/**
	 * Backing list for the ListView, owned by this activity and passed by reference to the
	 * adapter; it is emptied and refilled on every onStart, so rows added at any other time last
	 * only until the next start.
	 */
	private List<ContactUsMainInfo> mMainInfos = new ArrayList<ContactUsMainInfo>();
	private ContactUsMainAdapter mAdapter;
	private ListView mListView;
	private ImageView mAdvIV;
	private ContactDBService mDBService;
	private Resources mRs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so that it already exists when the base class
		// constructs its ContactUsTitlePane.
		setContentView(R.layout.view_contactusactivity);

		//检查是否版本改变，需要重新导入数据库
		SharedPreferences sharedPreferences = getSharedPreferences(
				"le_version", MODE_PRIVATE);
		// An empty default means a first launch always takes the reimport branch.
		String oldVersion = sharedPreferences.getString("version", "");
		String nowVersion = getAppVersionName(ContactUsActivity.this);
		// Example: stored "1.0" and installed "1.1" stores "1.1" and calls initDatabase(this,
		// true); the next launch finds them equal and passes false. If the version lookup yields
		// "", an empty string is stored and every later launch reimports.
		if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(nowVersion)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("version", nowVersion);
			// commit writes synchronously, so the new version is saved before the database import
			// starts.
			editor.commit();

			ContactDBService.initDatabase(this, true);
		} else {
			ContactDBService.initDatabase(this, false);
		}

		// Runs after the database is initialised and the layout is set, so the title pane and
		// later onStart see both.
		super.onCreate(savedInstanceState);

		clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mRs = getResources();
		mListView = (ListView) findViewById(R.id.contactus_lv);
		mAdvIV = (ImageView) findViewById(R.id.contactus_adv_img);
		mAdvIV.setOnClickListener(this);
	}
	/**
	 * Returns the installed package's versionName, or "" when it is null, empty or the lookup
	 * throws; onCreate treats "" like any other value when comparing with the stored one.
	 */
	private String getAppVersionName(Context context) {
	    String versionName = "";
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (versionName == null || versionName.length() <= 0) {
	            return "";
	        }
	    } catch (Exception e) {
	    	
	    }
	    return versionName;
	}
	@Override
	protected void onStart() {
		// Empties the list by removing from the end backward, so returning to the foreground does
		// not duplicate the fixed rows or the rows from the database.
		if (mMainInfos.size() > 0) {
			for (int i = mMainInfos.size() - 1; i > -1; i--) {
				mMainInfos.remove(i);
			}
		}
		AddDefFourItemInfo();
		// A new database service is created on each start, and its query appends to the list after
		// the five fixed rows.
		mDBService = new ContactDBService(this);
		mDBService.findUserAddInfo(mMainInfos);

		// A new adapter is bound each time because the list was rebuilt; the old one is simply
		// replaced.
		mAdapter = new ContactUsMainAdapter(ContactUsActivity.this, mMainInfos);
		mListView.setAdapter(mAdapter);
		super.onStart();
	}
	/**
	 * Appends the five fixed categories in display order: repair, purchase, WeChat/online repair,
	 * value-added services, suggestions. It depends on mRs, which onCreate sets before onStart
	 * runs.
	 */
	private void AddDefFourItemInfo() {
		ContactUsMainInfo fixInfo = new ContactUsMainInfo(this,
				"售后技术咨询及保修", ContactDBService.TYPE_FIX, 0);
		fixInfo.setItemIcon(mRs.getDrawable(R.drawable.fix));
		mMainInfos.add(fixInfo);
		
		ContactUsMainInfo buyInfo = new ContactUsMainInfo(this,
				"售前咨询及购买", ContactDBService.TYPE_BUY, 0);
		buyInfo.setItemIcon(mRs.getDrawable(R.drawable.buy));
		mMainInfos.add(buyInfo);

		ContactUsMainInfo wcInfo = new ContactUsMainInfo(this,
				"网上报修及微信支持", ContactDBService.TYPE_WC, 0);
		wcInfo.setItemIcon(mRs.getDrawable(R.drawable.wc));
		mMainInfos.add(wcInfo);	

		ContactUsMainInfo spInfo = new ContactUsMainInfo(this,
				"增值服务", ContactDBService.TYPE_SP, 0);
		spInfo.setItemIcon(mRs.getDrawable(R.drawable.sp));
		mMainInfos.add(spInfo);

		ContactUsMainInfo suggestInfo = new ContactUsMainInfo(this,
				"产品意见及建议", ContactDBService.TYPE_SUGGEST, 0);
		suggestInfo.setItemIcon(mRs.getDrawable(R.drawable.suggest));
		mMainInfos.add(suggestInfo);

	}
	/**
	 * Non-static so its click handlers can call startActivity and overridePendingTransition on the
	 * enclosing activity.
	 */
	class ContactUsMainAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<ContactUsMainInfo> mInfos;

		public ContactUsMainAdapter(Context context,
				List<ContactUsMainInfo> data) {
			mContext = context;
			mInfos = data;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are told apart by position and key type only.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			final ContactUsMainInfo info = mInfos.get(position);
			// Inflates and caches child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view_contactus_item,
						null);
				holder.mHolderPart = (LinearLayout) convertView
					.findViewById(R.id.contactus_item_part);
				holder.mHolderIconIV = (ImageView) convertView
						.findViewById(R.id.contactus_item_icon);
				holder.mHolderTitleTV = (TextView) convertView
						.findViewById(R.id.contactus_item_title);
				holder.mHolderNewIconIV = (ImageView) convertView
						.findViewById(R.id.contactus_item_new);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// User-added rows get 16sp titles and category rows 20sp; the "new" marker is hidden
			// in both branches, so recycled views never show it.
			if (info.getItemKeyType() == ContactDBService.TYPE_ADD_BY_USER) {
				holder.mHolderTitleTV.setTextSize(16);
				holder.mHolderNewIconIV.setVisibility(View.GONE);
			} else {
				holder.mHolderTitleTV.setTextSize(20);
				holder.mHolderNewIconIV.setVisibility(View.GONE);
			}

			holder.mHolderIconIV.setVisibility(View.VISIBLE);
			holder.mHolderIconIV.setImageDrawable(info.getItemIcon());
			holder.mHolderTitleTV.setText(info.getItemTitle());
			// The listener is replaced on every bind, so a recycled view always opens the item now
			// at this position.
			holder.mHolderPart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fixed categories open ContactUsTypeListActivity with a matching
					// OpenActivityType extra; user-added rows open ContactUsItemDetailActivity
					// with their key id as "contactus_id". A key type not listed here does nothing
					// on click.
					switch(info.getItemKeyType()) {
						case ContactDBService.TYPE_BUY : {
							Intent openBuyIntent = new Intent(ContactUsActivity.this, ContactUsTypeListActivity.class);
							openBuyIntent.putExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_BUY);
							startActivity(openBuyIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							break;
						}
						case ContactDBService.TYPE_FIX : {
							Intent openFixIntent = new Intent(ContactUsActivity.this, ContactUsTypeListActivity.class);
							openFixIntent.putExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_FIX);
							startActivity(openFixIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							break;
						}
						case ContactDBService.TYPE_SUGGEST : {
							Intent openSuggestIntent = new Intent(ContactUsActivity.this, ContactUsTypeListActivity.class);
							openSuggestIntent.putExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_SUGGEST);
							startActivity(openSuggestIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							break;
						}
						case ContactDBService.TYPE_SP : {
							Intent openSpIntent = new Intent(ContactUsActivity.this, ContactUsTypeListActivity.class);
							openSpIntent.putExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_SP);
							startActivity(openSpIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							break;
						}
						case ContactDBService.TYPE_ADD_BY_USER : {
							Intent openUserCustomIntent = new Intent(ContactUsActivity.this, ContactUsItemDetailActivity.class);
							openUserCustomIntent.putExtra("contactus_id", mInfos.get(position).getItemKeyId());
							startActivity(openUserCustomIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
							break;
						}
						case ContactDBService.TYPE_WC : {
							Intent openWcIntent = new Intent(ContactUsActivity.this, ContactUsTypeListActivity.class);
							openWcIntent.putExtra("OpenActivityType", ContactDBService.OPEN_ACTIVITY_TYPE_WC);
							startActivity(openWcIntent);
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
							break;
						}
					}
				}
			});
		return convertView;
		}
	}
	/**
	 * Caches the row's views in the convertView tag so that getView avoids repeated findViewById
	 * calls.
	 */
	static class ViewHolder {
		LinearLayout mHolderPart;
		ImageView mHolderIconIV;
		TextView mHolderTitleTV;
		ImageView mHolderNewIconIV;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contactus_adv_img : {
				// A new dialog is built on each tap of the advert image and is dismissed by either
				// the copy button or the cancel area.
				final Dialog dialog = new Dialog(ContactUsActivity.this, R.style.sendtomobile_dialog);
				dialog.setContentView(R.layout.view_contactus_adv_dialog);
				dialog.setCancelable(true);

				TextView copyBtn = (TextView) dialog
						.findViewById(R.id.contactus_adv_copy);
				copyBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Uses the text-only clipboard API, so only plain text is copied before
						// the confirmation toast.
						clip.setText(LENOVO_SERVICE_WeChat);
						Toast.makeText(ContactUsActivity.this, "联想服务微信号已复制", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
				RelativeLayout cancelIV = (RelativeLayout) dialog
						.findViewById(R.id.contactus_adv_cancel);
				cancelIV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				break;
			}
		}
	}
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	@Override
	String setTitleMSG() {
		// An empty title is given to the base class's title pane for this screen.
		return "";
	}
	/**
	 * super is not called, so back never finishes this activity; returnDone switches tabs instead.
	 */
	public void onBackPressed() {
		returnDone();
	}

	/**
	 * @Description:点击返回按钮，返回做相应的事情
	 */
	public void returnDone() {
	// With no TelReturn tag set, it checks the first radio button and shows "tab_tag_home";
	// otherwise it checks the button at CommonUtils.TelTab and shows the tab tagged TelReturn,
	// keeping the radio bar and the tab host in step. Both static fields of MainTabActivity must
	// already be set.
	if (CommonUtils.TelReturn.equals("")) {
      System.out.println("returnDone1");
      ((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
      MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
      this.overridePendingTransition(android.R.anim.fade_in,
          android.R.anim.fade_out);
    } else {
      System.out.println("returnDone2");
      ((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.TelTab)).setChecked(true);
      MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.TelReturn);
      this.overridePendingTransition(android.R.anim.fade_in,
          android.R.anim.fade_out);
    }
	}
}
