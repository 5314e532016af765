/*
 * A fixed, in-memory expandable list: six group titles come from str1, and each group index 0 to 5
 * picks one child array for the row titles and another for the row content text. getChildrenCount
 * picks the same array as the titles, and every child array holds five entries, so each lookup
 * stays in range. Group and child rows are inflated afresh on every call, and tapping a child
 * title only logs its group and child positions.
 */
package com.lenovo.td.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.td.lenovo.packages.R;

public class TreeViewAdapter extends BaseExpandableListAdapter
{
	/**
	 * Group titles; getGroupCount returns this length, so there are six groups.
	 */
	public String[] str1 = { "我的好友", "陌生人", "黑名单", "张三类", "good","哈哈哈" };

	public String[] str0 = {"我的好友", "陌生人", "黑名单", "张三类", "good","哈哈哈","我的好友", "陌生人", "黑名单", "张三类", "good","哈哈哈" };
	/**
	 * Child arrays of five entries each; which one a group uses is set in getChildView and
	 * getChildrenCount.
	 */
	public String[] str2 = { "我了个去", "哈哈", "蟹", "XX", "我去" };
	public String[] str3 = { "哈哈", "蟹", "XX", "我去", "张三" };
	public String[] str4 = { "我了个去", "蟹", "XX", "我去", "张三" };
	public String[] str5 = { "我了个去", "蟹", "XX", "我去", "张三" };
	public String[] str6 = { "demo", "哈哈", "蟹", "XX", "我去" };
	public String[] str7 = { "哈哈", "蟹", "XX", "我去", "张三" };

	/**
	 * Two inflaters from one context: inflater builds group rows, inflater1 builds child rows.
	 */
	private LayoutInflater inflater,inflater1;

	public TreeViewAdapter(Context c)
	{
		inflater = LayoutInflater.from(c);
		inflater1 = LayoutInflater.from(c);
	}

	public Object getChild(int groupPosition, int childPosition)
	{

		// Returns the child index boxed as an Integer, not the displayed string.
		return childPosition;
	}
	public long getChildId(int groupPosition, int childPosition)
	{
		// Every child reports id 0.
		return 0;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		// convertView is ignored, so each call inflates a new row.
		View myView = inflater1.inflate(R.layout.child_item, null);
		// Final copies let the anonymous click listener read the positions.
		final int groupPos = groupPosition;
		final int childPos = childPosition;
		TextView title = (TextView)myView.findViewById(R.id.title);
		TextView content = (TextView)myView.findViewById(R.id.transText);
		title.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0) {
				Log.i("demoooo", "groupPosition= " + groupPos);
				Log.i("demoooo", "childPosition= " + childPos);
			}
		});
		// Title and content can come from different arrays, e.g. group 1, child 0 shows title "哈哈"
		// (str3) over content "demo" (str6).
		if (groupPosition == 0) {
			title.setText(str2[childPosition]);
			content.setText(str2[childPosition]);
		} else if (groupPosition == 1) {
			title.setText(str3[childPosition]);
			content.setText(str6[childPosition]);
		} else if (groupPosition == 2) {
			title.setText(str4[childPosition]);
			content.setText(str5[childPosition]);

		} else if (groupPosition == 3) {
			title.setText(str5[childPosition]);
			content.setText(str4[childPosition]);

		} else if (groupPosition == 4) {
			title.setText(str6[childPosition]);
			content.setText(str3[childPosition]);
		} else if (groupPosition == 5) {
			title.setText(str7[childPosition]);
			content.setText(str2[childPosition]);
		}
		return myView;
	}
	public int getChildrenCount(int groupPosition)
	{
		// Group 0 maps to str2 through group 4 to str6; group 5, and any other index, falls
		// through to str7.
		return groupPosition == 0 ? str2.length : (groupPosition == 1) ? str3.length : groupPosition == 2 ? str4.length : 
			  (groupPosition==3)?str5.length:(groupPosition==4)?str6.length:str7.length;
	}
	public Object getGroup(int groupPosition)
	{
		// Every group object is the same constant; the visible title comes from str1 in
		// getGroupView.
		return  "dd";
	}
	public int getGroupCount()
	{
		return str1.length;
	}
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View myView = inflater.inflate(R.layout.parent_item, null);
		TextView textview = (TextView)myView.findViewById(R.id.fanganList);

		textview.setText(str1[groupPosition]);
		return myView;
	}

	public boolean hasStableIds()
	{
		return false;
	}
	/**
	 * Children are not selectable as list items; the title's own click listener still runs.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}
}
