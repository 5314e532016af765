/*
 * Feeds an ExpandableListView from a RouteTransitResult. getbustitle() supplies one group per
 * plan. Each plan's description is split into steps again whenever a child count, child or child
 * view is needed. Every view is inflated fresh and convertView is ignored. The last child's button
 * opens LineSearchMapActivity with action com.map.show and the plan's group index in extra
 * "index".
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.td.lenovo.packages.LineSearchMapActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.map.RouteTransitResult;

/**
 * Transit plans: each group is a plan's line chain, its children the plan's steps; the last step
 * carries a button that shows the plan on the map.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private RouteTransitResult routeResult;

	public ExpandableAdapter(Context context, RouteTransitResult routeResult) {
		this.context = context;
		this.routeResult = routeResult;
	}

	/** The steps of a plan, as RouteTransitResult writes them: separated by blank lines. */
	String[] steps(int groupPosition) {
		// Trimming stops leading or trailing newlines from adding empty steps: "Walk\n\nBus 1\n\n"
		// yields two steps. An empty description still yields one empty step.
		return routeResult.getRouteDescripe(groupPosition).trim().split("\n\n");
	}

	public int getGroupCount() {
		return routeResult.getbustitle().length;
	}

	public int getChildrenCount(int groupPosition) {
		return steps(groupPosition).length;
	}

	public Object getGroup(int groupPosition) {
		return routeResult.getbustitle()[groupPosition];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return steps(groupPosition)[childPosition];
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.parent_item, null);
		TextView text = (TextView) view.findViewById(R.id.fanganList);
		text.setText("方案" + (groupPosition + 1) + ":" + routeResult.getbustitle()[groupPosition]);
		return view;
	}

	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.child_item, null);
		TextView text = (TextView) view.findViewById(R.id.transText);
		text.setText(steps(groupPosition)[childPosition]);
		Button mapShow = (Button) view.findViewById(R.id.mapShow);
		// Only a plan's final step shows the button. The listener is attached to every child, but
		// a GONE button cannot be clicked.
		mapShow.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		mapShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(context, LineSearchMapActivity.class);
				it.setAction("com.map.show");
				it.putExtra("index", groupPosition);
				context.startActivity(it);
			}
		});
		return view;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
