/*
 * List adapter for ContactUsTypeListActivity that shows the title of each ContactUsInfo record.
 * Tapping a row starts ContactUsItemDetailActivity with that record's id as "contactus_id", then
 * applies a fade through the owning activity.
 */
package com.lenovo.lecontactus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.td.lenovo.packages.R;

import java.util.List;

public class ContactUsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ContactUsInfo> mInfos;
	private Activity mActivity;

	/**
	 * The context inflates rows and starts the detail screen, and the activity supplies the
	 * transition; the list is held by reference, so callers must call notifyDataSetChanged after
	 * changing it.
	 */
	public ContactUsAdapter(Context context,
			ContactUsTypeListActivity activityGroup, List<ContactUsInfo> data) {
		mContext = context;
		mInfos = data;
		mActivity = activityGroup;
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
		// Every row reports id 0; clicks locate their record by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_contactus_typelist_item, null);
			holder = new ViewHolder();
			holder.mLayout = (RelativeLayout) convertView
					.findViewById(R.id.contactus_typelist_item_part);
			holder.mTitleTV = (TextView) convertView
					.findViewById(R.id.contactus_typelist_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactUsInfo info = mInfos.get(position);
		String title = "";
		// A null or empty title is shown as an empty string.
		if (!TextUtils.isEmpty(info.getContactUsTitle())) {
			title = info.getContactUsTitle();
		}
		holder.mTitleTV.setText(title);
		holder.mLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is read again at click time, using the position captured when the row
				// was bound.
				ContactUsInfo info = mInfos.get(position);
				Intent detailIntent = new Intent(mContext,
						ContactUsItemDetailActivity.class);
				System.out.println("ContactUsAdapter getView info.getContactUsId=="+info.getContactUsId());
				detailIntent.putExtra("contactus_id", info.getContactUsId());
				mContext.startActivity(detailIntent);
				mActivity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's views in the convertView tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		RelativeLayout mLayout;
		TextView mTitleTV;
	}
}
