/*
 * Adds an icon to the name-only tile adapter. The superclass getView inflates or reuses the row
 * and sets the name, then this picks a drawable by position.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lenovo.td.failture.bean.ProductLineBean;
import com.td.lenovo.packages.R;

import java.util.ArrayList;

/**
 * Product-line tiles: an icon by position and the product-line name.
 */
public class MyCommonOther0Adapter extends MyCommonOther1Adapter {
	int[] icons = new int[] {R.drawable.product001, R.drawable.product002, R.drawable.product003,
			R.drawable.product004, R.drawable.product005};

	public MyCommonOther0Adapter(Context con, ArrayList<ProductLineBean> list, int resource) {
		super(con, list, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ImageView image = (ImageView) convertView.findViewById(R.id.productImage);
		// Positions 0 to 4 get their own icons; position 5 and beyond all share product_other.
		image.setImageResource(position < icons.length ? icons[position] : R.drawable.product_other);
		return convertView;
	}
}
