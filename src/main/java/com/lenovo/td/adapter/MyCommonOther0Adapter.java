package com.lenovo.td.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.td.failture.bean.ProductLineBean;
import com.td.lenovo.packages.R;

import java.util.ArrayList;

/**
 * Product-line tiles: an icon by position and the product-line name.
 */
public class MyCommonOther0Adapter extends BaseAdapter {
	ArrayList<ProductLineBean> itemList;
	Context context;
	int resource;
	int[] icons = new int[] {R.drawable.product001, R.drawable.product002, R.drawable.product003,
			R.drawable.product004, R.drawable.product005};

	public MyCommonOther0Adapter(Context con, ArrayList<ProductLineBean> list, int resource) {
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
		ImageView image = (ImageView) convertView.findViewById(R.id.productImage);
		TextView name = (TextView) convertView.findViewById(R.id.productName);
		image.setImageResource(position < icons.length ? icons[position] : R.drawable.product_other);
		name.setText(itemList.get(position).getName());
		return convertView;
	}
}
