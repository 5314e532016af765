/*
 * Wraps one row view and hands out its child widgets. getContent and getcSort1 look up their
 * TextView in the wrapped view on each call and store the result; the other getters return their
 * fields with no lookup.
 */
package com.lenovo.td.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.td.lenovo.packages.R;

/**
 * View Item缓存类
 */
public class ViewItemCache {
	/**
	 * Row view given to the constructor; every findViewById here searches within it.
	 */
	private View baseView;
	private TextView userName;
	private TextView content;
	private TextView tdate;
	private ListView categoryview;
	private LinearLayout categorylayout;
	private TextView cSort1;
	private ImageView userIconImg;


	public ListView getCategoryview() {
			return categoryview;
           
	}

	public TextView getcSort1() {
		// Looked up again on every call, even though the field already holds the last result.
		cSort1 = (TextView) baseView.findViewById(R.id.cSort1);
		return cSort1;
	}
	/**
	 * Only stores the view; no widget is looked up at construction.
	 */
	public ViewItemCache(View convertView) {
		baseView = convertView;
	}

	public TextView getUserName() {
		return userName;
	}

	public TextView getContent() {
		content = (TextView) baseView.findViewById(R.id.sortContent);
		return content;
	}

	public TextView getTdate() {
		return tdate;
	}
	public LinearLayout getCategorylayout() {
		return categorylayout;
	}
	public ImageView getUserIconImg() {
		return userIconImg;
	}
}
