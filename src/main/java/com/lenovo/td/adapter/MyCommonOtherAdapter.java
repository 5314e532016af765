/*
 * Binds TroublesBean items to rows inflated from the given layout on first use, reusing recycled
 * rows. Each row shows the item's name through a ViewItemCache wrapped around it.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.td.failture.bean.TroublesBean;

import java.util.ArrayList;

/**
 * Lists troubles or troubleshooting steps by name.
 */
public class MyCommonOtherAdapter extends BaseAdapter {
	ArrayList<TroublesBean> itemList;
	Context context;
	int resource;

	public MyCommonOtherAdapter(Context con, ArrayList<TroublesBean> list, int resource) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, null);
		}
		// A ViewItemCache is made anew on every bind rather than stored on the view; the name goes
		// into whatever its getContent() returns.
		new ViewItemCache(convertView).getContent().setText(itemList.get(position).getName());
		return convertView;
	}
}
