/*
 * Adapts a list of TroublesBean records, showing each record's name in one of two row layouts. A
 * record that is also in sortList gets the resource layout with fake-bold text, and any other
 * record gets the item layout. addMoreData appends to the same list the adapter reads from and
 * refreshes the list view.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.td.failture.bean.TroublesBean;
import com.td.lenovo.packages.util.AsyncImageLoaderAnother;
import com.td.lenovo.packages.util.CommonUtils;

import java.util.List;

public class MyCommonOther2Adapter extends BaseAdapter {
	List<TroublesBean> itemList;
	/**
	 * Membership is checked with List.contains, so it depends on how TroublesBean defines equals.
	 */
	List<TroublesBean> sortList;
	Context context;
	int resource;
	int item;

	private AsyncImageLoaderAnother asyncImageLoaderAnother;

	public MyCommonOther2Adapter(Context con, List<TroublesBean> list,
			List<TroublesBean> sortList, int resource, int item) {
		this.itemList = list;
		this.sortList = sortList;
		this.context = con;
		this.resource = resource;
		this.item = item;
		this.asyncImageLoaderAnother = new AsyncImageLoaderAnother();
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
		return Long.parseLong(itemList.get(position).getId());
	}

	/**
	 * Appends to the list object given to the constructor, so the caller's list grows as well,
	 * then notifies observers so the rows are rebuilt.
	 */
	public void addMoreData(List<TroublesBean> adddata) {
		itemList.addAll(adddata);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so a reused view can
		// never carry the other layout.
		View view = null;
		boolean bold = false;
		if (sortList.contains(getItem(position))) {
			view = LayoutInflater.from(context).inflate(resource, null);
			bold = true;
		} else {
			view = LayoutInflater.from(context).inflate(item, null);

		}
		ViewItemCache viewCache = new ViewItemCache(view);

		TroublesBean categoryBean = itemList.get(position);
		if (categoryBean != null) {

			TextView content = viewCache.getContent();

			String val = categoryBean.getName();
			content.setText(val);

			if (bold) {
				content.getPaint().setFakeBoldText(true);
			}
		}

		return view;
	}

	/**
	 * Shows categoryLayout when position is below the count. With position 2 and five items, the
	 * loop hides it twice, then shows it and stops. A position at or past the count leaves it
	 * hidden, and any exception is shown in an alert.
	 */
	public class ItemOnClick implements View.OnClickListener {
		public int position;
		LinearLayout categoryLayout;

		public ItemOnClick(int position, LinearLayout categoryLayout) {
			this.position = position;
			this.categoryLayout = categoryLayout;
		}

		public void onClick(View v) {
			try {
				int num = MyCommonOther2Adapter.this.getCount();
				for (int i = 0; i < num; i++) {
					if (i == position) {
						categoryLayout.setVisibility(View.VISIBLE);
						break;
					} else {
						categoryLayout.setVisibility(View.GONE);
					}
				}

			} catch (Exception ex) {
				CommonUtils.setAlertDialog(context, ex.getMessage());
			}
		}
	}

}
