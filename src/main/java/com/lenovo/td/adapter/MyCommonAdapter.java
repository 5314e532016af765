/*
 * Fills a list of UtilsBean records, one row per record, with the record's name, an icon loaded
 * asynchronously and a cleaned-up date range. Each row has a collapsible bottom panel. Tapping the
 * row or either of its two toggle buttons shows the panel and swaps the buttons, and tapping again
 * reverses this. The panel's four buttons each carry the record's appid and appsize plus a code
 * from 0 to 3 that picks the action. Codes 0 and 1 store appid in CommonUtils and open
 * ComputerDetail or RepairDetail. Code 2 calls back into the UserinfoItem, and code 3 fills the
 * CommonUtils repair fields and switches the main tab.
 */
package com.lenovo.td.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.ComputerDetail;
import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.RepairDetail;
import com.td.lenovo.packages.UserinfoItem;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.List;

public class MyCommonAdapter extends BaseAdapter {
	List<UtilsBean> itemList;

	Context context;

	/**
	 * Receives the call for action code 2 from the panel buttons.
	 */
	UserinfoItem userinfoItem;

	ViewCache viewCache = null;

	int resource;

	/**
	 * One loader instance serves every row of this adapter.
	 */
	private AsyncImageLoaderAnother asyncImageLoaderAnother;

	public MyCommonAdapter(UserinfoItem userinfoItem, Context con,
			List<UtilsBean> list, int resource) {
		this.userinfoItem = userinfoItem;
		this.itemList = list;
		this.context = con;
		this.resource = resource;
		asyncImageLoaderAnother = new AsyncImageLoaderAnother();
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each record's appid, so an appid that is not a decimal long throws
		// NumberFormatException here.
		return Long.parseLong(itemList.get(position).getAppid());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row looks up all its children once and keeps them in the tag; reused rows read
		// them back in the else branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(resource,
					null);
			viewCache = new ViewCache();
			viewCache.common_name = (TextView) convertView
					.findViewById(R.id.common_name);
			viewCache.common_detail = (TextView) convertView
					.findViewById(R.id.common_detail);
			viewCache.common_image = (ImageView) convertView
					.findViewById(R.id.common_image);

			viewCache.com_bt_down = (Button) convertView
					.findViewById(R.id.com_bt_down);
			viewCache.com_bt_right = (Button) convertView
					.findViewById(R.id.com_bt_right);

			viewCache.bottomlayout = (LinearLayout) convertView
					.findViewById(R.id.bottomlayout);

			viewCache.computerdetail = (Button) convertView
					.findViewById(R.id.computerdetail);
			viewCache.repairdetail = (Button) convertView
					.findViewById(R.id.repairdetail);
			viewCache.failtrueItem = (Button) convertView
					.findViewById(R.id.failtrueItem);
			viewCache.repairItem = (Button) convertView
					.findViewById(R.id.repairItem);

			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();

		}

		UtilsBean categoryBean = itemList.get(position);
		if (categoryBean == null) {

		} else {
			try {
				String appid = categoryBean.getAppid();
				// The appsize value is passed on as sn, which action code 3 stores in
				// CommonUtils.sN.
				String sn = categoryBean.getAppsize();
				viewCache.common_name.setText(categoryBean.getAppname());

				/**
				 * 异步获取图像
				 */
				String imageUrl = categoryBean.getImageurl();
				// 调用AsyncImageLoaderAnother的loadDrawable()方法去下载图片
				asyncImageLoaderAnother.loadDrawable(imageUrl,
						viewCache.common_image,
						new AsyncImageLoaderAnother.ImageCallback() {
							// Runs with the ImageView that was passed to loadDrawable; a null
							// drawable shows the image_no placeholder instead.
							@Override
							public void imageLoaded(Drawable imageDrawable,
									ImageView imageView, String imageUrl) {
								if (imageDrawable == null) {
									imageView
											.setImageResource(R.drawable.image_no);
								} else {
									imageView.setImageDrawable(imageDrawable);
								}
							}
						});

				// Joins the range and drops midnight times: the content "A 0:00:00$$B 0:00:00"
				// becomes "A到B" after the label.
				viewCache.common_detail.setText("保修日期："
						+ categoryBean.getContent()
								.replace("$$", "到").replace(" 0:00:00", ""));

				// Copied into locals so the listeners hold this row's views rather than the shared
				// viewCache field, which the next getView call reassigns.
				LinearLayout v_ = viewCache.bottomlayout;
				Button v1 = viewCache.com_bt_down;
				Button v2 = viewCache.com_bt_right;
				viewCache.com_bt_right
						.setOnClickListener(new OnClickListenerDone(v_, v1, v2));
				viewCache.com_bt_down
						.setOnClickListener(new OnClickListenerDone(v_, v1, v2));
				// The row itself toggles the panel too, so a tap anywhere on it acts like the two
				// buttons.
				convertView
						.setOnClickListener(new OnClickListenerDone(v_, v1, v2));

				// Codes 0 to 3 here must match the branches in
				// OnClickListenerInternetDone.onClick.
				viewCache.computerdetail
						.setOnClickListener(new OnClickListenerInternetDone(
								appid, 0, sn));
				viewCache.repairdetail
						.setOnClickListener(new OnClickListenerInternetDone(
								appid, 1, sn));
				viewCache.failtrueItem
						.setOnClickListener(new OnClickListenerInternetDone(
								appid, 2, sn));
				viewCache.repairItem
						.setOnClickListener(new OnClickListenerInternetDone(
								appid, 3, sn));

			} catch (Exception ex) {

			}
		}

		return convertView;
	}

	/**
	 * Toggles the bottom panel. isShown is false when the panel or any ancestor is not visible. In
	 * that case the panel and the down button are shown and the right button is removed from
	 * layout; otherwise all three are reversed.
	 */
	class OnClickListenerDone implements View.OnClickListener {
		View v_;
		View v1_;
		View v2_;

		public OnClickListenerDone(View v, View v1, View v2) {
			this.v_ = v;
			this.v1_ = v1;
			this.v2_ = v2;
		}

		@Override
		public void onClick(View v) {
			if (!v_.isShown()) {
				v_.setVisibility(View.VISIBLE);
				v1_.setVisibility(View.VISIBLE);
				v2_.setVisibility(View.GONE);
			} else {
				v_.setVisibility(View.GONE);
				v1_.setVisibility(View.GONE);
				v2_.setVisibility(View.VISIBLE);
			}
		}
	}

	class OnLongClickListenerDone implements View.OnLongClickListener {
		public String id = "";

		public OnLongClickListenerDone(String id) {
			this.id = id;
		}

		public boolean onLongClick(View v) {
			new AlertDialog.Builder(context)
					.setTitle("确定删除" + id + "吗？")
					.setIcon(R.drawable.ic_help)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			return false;
		}
	}

	class OnClickListenerInternetDone implements View.OnClickListener {
		String appid = "";
		int per = 0;
		String sn = "";

		public OnClickListenerInternetDone(String appid, int per, String sn) {
			this.per = per;
			this.appid = appid;
			this.sn = sn;
		}

		@Override
		public void onClick(View v) {
			try {
				// Codes 0 and 1 put appid into the static CommonUtils.failtureViewVal before
				// starting the activity, so the value is already set when that activity starts.
				if (per == 0) {
					CommonUtils.failtureViewVal = appid;
					Intent intent = new Intent();
					intent.setClass(context, ComputerDetail.class);
					context.startActivity(intent);
				} else if (per == 1) {
					CommonUtils.failtureViewVal = appid;
					Intent intent = new Intent();
					intent.setClass(context, RepairDetail.class);
					context.startActivity(intent);
				} else if (per == 2) {
					MyCommonAdapter.this.userinfoItem.showAddComputer();
				} else if (per == 3) {// 报修

					// All four statics are set before the tab switch. Then the radio button at
					// index 3 of the main tab bar is checked and the tab tagged "repair" becomes
					// current.
					CommonUtils.RepairTab = 3;
					CommonUtils.RepairReturn = "tab_tag_usercomputer";
					CommonUtils.RepairContent = "";
					CommonUtils.sN = sn;
					((RadioButton) MainTabActivity.mainTab.getChildAt(3))
							.setChecked(true);
					MainTabActivity.mTabHost.setCurrentTabByTag("repair");
				}
			} catch (Exception e) {

			}

		}
	}

	class ViewCache {
		ImageView common_image;

		TextView common_name;

		TextView common_detail;

		Button com_bt_right;

		Button computerdetail;

		Button repairdetail;

		Button failtrueItem;

		Button repairItem;

		Button com_bt_down;

		LinearLayout bottomlayout;
	}
}
