/*
 * Binds a caller-owned list of ProductLineBean to rows inflated from the given layout resource,
 * writing each name into its productName view. The layout must contain that id. The list is held,
 * not copied, so later changes show only after the adapter is notified. Ids are list positions.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lenovo.td.failture.bean.ProductLineBean;
import com.td.lenovo.packages.R;

import java.util.ArrayList;

/**
 * Tag or product-line tiles showing the name only.
 */
public class MyCommonOther1Adapter extends BaseAdapter {
	ArrayList<ProductLineBean> itemList;
	Context context;
	int resource;

	public MyCommonOther1Adapter(Context con, ArrayList<ProductLineBean> list, int resource) {
		this.itemList = list;
		this.context = con;
		this.resource = resource;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps whatever was set on it before, so a subclass must reset every
		// field it sets on each bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.productName);
		name.setText(itemList.get(position).getName());
		return convertView;
	}
}
