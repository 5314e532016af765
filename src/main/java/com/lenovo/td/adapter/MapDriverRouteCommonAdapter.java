/*
 * Binds each route string to a new or reused row and makes the row's button open the detail screen
 * for that route. getView inflates a row only when the list passes no reusable view. It stores the
 * looked-up child views as the view's tag, so a reused row only gets its text and a fresh
 * listener. The route's zero-based position goes to the detail screen as the "searchindex" extra.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.td.lenovo.packages.R;
import com.td.lenovo.packages.map.SearchDrivingRouthRusultDesc;

/**
 * Lists driving routes as text rows; each row's button opens SearchDrivingRouthRusultDesc for that route.
 */
public class MapDriverRouteCommonAdapter extends BaseAdapter {
	String[] routes;
	Context context;
	int resource;

	/**
	 * Set again on every getView call to the cache of the row being bound; nothing reads it after
	 * that call returns.
	 */
	ViewCache viewCache = null;

	public MapDriverRouteCommonAdapter(Context con, String[] routes,
			int resource) {
		this.routes = routes;
		this.context = con;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return routes.length;
	}

	@Override
	public Object getItem(int position) {
		return routes[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself: position 4 becomes the string "4" and parses back to 4.
		return Long.parseLong(position + "");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only a new view needs its children looked up; the tag set here is what the else branch
		// reads back on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(resource,
					null);
			viewCache = new ViewCache();
			viewCache.common_name = (TextView) convertView
					.findViewById(R.id.common_name);

			viewCache.common_detail = (TextView) convertView
					.findViewById(R.id.common_detail);

			viewCache.com_bt_right = (Button) convertView
					.findViewById(R.id.com_bt_right);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();

		}

		String route = routes[position];

		// An empty route string leaves the row without text or button action, also a recycled one.
		if (route.equals("")) {
			viewCache.common_name.setText("");
			viewCache.common_detail.setText("");
			viewCache.com_bt_right.setOnClickListener(null);
		} else {

			try {

				// Labels count from one: the row at position 0 shows the prefix followed by 1 and
				// a colon.
				viewCache.common_name.setText("方案" + (position + 1) + ":");
				viewCache.common_detail.setText(route);

				viewCache.com_bt_right
						.setOnClickListener(new OnClickListenerDone(position));
			} catch (Exception ex) {

			}
		}

		return convertView;
	}

	/**
	 * Keeps the position given at bind time, so a reused row gets a new listener that holds its
	 * new position.
	 */
	class OnClickListenerDone implements View.OnClickListener {
		int index = 0;

		public OnClickListenerDone(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, SearchDrivingRouthRusultDesc.class);
			it.putExtra("searchindex", index);
			context.startActivity(it);
		}
	}

	class ViewCache {
		ImageView common_image;

		TextView common_name;

		TextView common_detail;

		Button com_bt_right;

		Button tomapsite;

		Button computerdetail;

		Button repairdetail;

		Button failtrueItem;

		Button repairItem;

		Button com_bt_down;

		LinearLayout bottomlayout;
	}
}
