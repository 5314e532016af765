/*
 * Adapter for a grid or list of ShareItemInfo shortcuts: each cell shows an item's app name and
 * icon. The icon is its drawable if there is one, else its resource id. Tapping the icon runs
 * OnClick, which switches on the item's aName string. Most branches check a radio button in
 * MainTabActivity.mainTab and then select a tab by tag on MainTabActivity.mTabHost; "Wap3GItem"
 * starts an activity by component name instead. The adapter keeps the caller's list object, so
 * addMoreData grows that same list.
 */
package com.td.lenovo.packages.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.bean.ShareItemInfo;

import java.util.List;

/**
 * 
 * description: 待机页面功能框adapter
 *
 */
public class MyCommonAdapter extends BaseAdapter {

	/**
	 * Same list object the caller passed in, not a copy; positions index straight into it.
	 */
	List<ShareItemInfo> itemList;
	Context context;
	int resource;
	private AsyncImageLoaderAnother asyncImageLoaderAnother;
	
	public MyCommonAdapter(Context con, List<ShareItemInfo> list, int resource) {
		this.itemList = list;
		this.context = con;
		this.resource = resource;
	}

	public int getCount() {
		// The count follows the list size, so items appended by addMoreData show up after the
		// refresh.
		return itemList.size();
	}

	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}
	
	public void addMoreData(List<ShareItemInfo> adddata) {
		itemList.addAll(adddata);
		// Tells the attached view to re-query count and views so appended items are drawn.
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		asyncImageLoaderAnother=new AsyncImageLoaderAnother();
		// 加载展现的item界面
		convertView = LayoutInflater.from(context).inflate(resource, null);
		ShareItemInfo itemInfo = itemList.get(position);
		if (itemInfo != null) {
			TextView itemText = (TextView) convertView.findViewById(R.id.ItemText);
			itemText.setText(itemInfo.getAppName());
			ImageView icon = (ImageView) convertView.findViewById(R.id.itemImage);
			// Only the icon is clickable; the listener is built with this position, so it acts on
			// this cell's item.
			icon.setOnClickListener(new OnClick(position,context));
			// A loaded drawable wins; otherwise the item's resource id is used for the icon.
			if (itemInfo.getIcon()!=null)
			{
				icon.setImageDrawable(itemInfo.getIcon());
			}else
			{
				icon.setImageResource(itemInfo.getAppIcon());
			}
		}
		return convertView;
	}

	private class OnClick implements OnClickListener {

		private int position;

		ShareItemInfo itemInfo;
		
		private Context context;

		public OnClick(int position,Context context) {
			this.position = position;
			this.context = context;
			// The item is looked up once when the listener is made; later appends do not change
			// what an earlier position refers to.
			this.itemInfo = itemList.get(position);
		}

		@Override
		public void onClick(View v) {
			String fName = itemInfo.getFileName();
			String pName = itemInfo.getPackageName();
			String aName = itemInfo.getaName();
			String aIcon = itemInfo.getAppName();
			Intent intent;
			// Dispatch is by exact aName; a name that matches no branch makes the tap do nothing.
			if(aName.equals("MainView")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
						.setChecked(true);
				MainTabActivity.mTabHost
						.setCurrentTabByTag("failturemain");
			}else if(aName.equals("TelItem")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("tel");
			}else if(aName.equals("RepairItem")){
				// Repair content and sN are cleared so the repair tab opens with no values left
				// from earlier.
				CommonUtils.RepairContent="";
				CommonUtils.sN = "";
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("repair");
			}else if(aName.equals("ServiceSiteMapViewItem")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("servicesite");
			}else if(aName.equals("Wap3GItem")){
				intent = new Intent();
				// The class name is the package name plus the aName; for example pName "a.b" gives
				// component a.b/a.b.Wap3GItem.
				intent.setComponent(new ComponentName(pName, pName+"."+aName));
				context.startActivity(intent);
			}else if(aName.equals("FeedBackItem")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(2))
				.setChecked(true);
				// Feedback checks radio child index 2, while the other tab branches check index 3.
				MainTabActivity.mTabHost
				.setCurrentTabByTag("feedback");
			}else if(aName.equals("UserComputerItem")){
				// UserinfoReturn is cleared before the user computer tab is opened.
				CommonUtils.UserinfoReturn = "";
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("tab_tag_usercomputer");
			}else if(aName.equals("QuestionMain")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("questionmain");
			}else if(aName.equals("ServiceProduct")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("productmain");
			}else if(aName.equals("WcActivity")){
				((RadioButton) MainTabActivity.mainTab.getChildAt(3))
				.setChecked(true);
				MainTabActivity.mTabHost
				.setCurrentTabByTag("wcactivity");
			}
		}

	}
	
}
