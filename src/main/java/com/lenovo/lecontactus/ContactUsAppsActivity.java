/*
 * Shows the "More" screen, a list of text labels whose clicks are dispatched by comparing the
 * clicked label with constants. initData fills the list before the layout and the base class's
 * title pane are set up. AppsAdapter inflates one row per label, and each matched label starts its
 * screen with a fade.
 */
package com.lenovo.lecontactus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.td.lenovo.packages.LeAbout;
import com.td.lenovo.packages.R;

import java.util.ArrayList;
import java.util.List;

public class ContactUsAppsActivity extends ContactUsBaseActivity{
	
	/**
	 * Labels in display order; initData fills it with ITEM1_STRING and ITEM2_STRING.
	 */
	private List<String> mAdapterData = new ArrayList<String>();
	private final String ITEM1_STRING = "联想网站";
	private final String ITEM2_STRING = "意见反馈";
	private final String ITEM3_STRING = "检查更新";
	private final String ITEM4_STRING = "更多应用";
	private final String ITEM5_STRING = "关于我们";
	
	private ListView mListView;
	
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs once per instance, so the labels are added only once.
		initData();
		setContentView(R.layout.view_contactus_apps_activity);
		// Called after setContentView so the layout exists when the base class builds the title
		// pane with "更多".
		super.onCreate(savedInstanceState);
		mListView = (ListView)findViewById(R.id.contactus_apps_listview);
		AppsAdapter adapter = new AppsAdapter(this, mAdapterData);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the label string itself, so changing a label's text also changes
				// which branch it reaches.
				String itemStr = (String)parent.getAdapter().getItem(position);
				if (!TextUtils.isEmpty(itemStr)) {
					if (itemStr.equals(ITEM1_STRING)) {
						Intent openWebIntent = new Intent(ContactUsAppsActivity.this, ContactUsWebActivity.class);
						startActivity(openWebIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					if (itemStr.equals(ITEM2_STRING)) {
						Intent openSuggestIntent = new Intent(ContactUsAppsActivity.this, ContactUsSuggestActivity.class);
						startActivity(openSuggestIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					if (itemStr.equals(ITEM3_STRING)) {
					}
					if (itemStr.equals(ITEM4_STRING)) {
						Toast.makeText(ContactUsAppsActivity.this, "检查更新", Toast.LENGTH_SHORT).show();
					}
					if (itemStr.equals(ITEM5_STRING)) {
						Intent openAboutIntent = new Intent(ContactUsAppsActivity.this, LeAbout.class);
						startActivity(openAboutIntent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			}
		});
	}
	private void initData() {
		mAdapterData.add(ITEM1_STRING);
		mAdapterData.add(ITEM2_STRING);
	}
	/**
	 * The title shown by the base class's pane.
	 */
	String setTitleMSG() {
		return "更多";
	}
	
	class AppsAdapter extends BaseAdapter {
		 private Context mContext;
		 private LayoutInflater mInflater;
		 private List<String> infos;
		    
		 public AppsAdapter(Context context, List<String> data) {
			 infos = data;
			 mContext = context;
			 mInflater = LayoutInflater.from(mContext);
		 }
		 
		 @Override
		 public int getCount() {
			 return infos.size();
		 }
		 @Override
		 public Object getItem(int position) {
			 return infos.get(position);
		 }

		 public long getItemId(int position) {
			 return 0;
		 }

		 /**
		  * Inflates a new row on every call and ignores convertView, so no rows are recycled.
		  */
		 public View getView(final int position, View convertView,
				 ViewGroup parent) {
			 RelativeLayout layout = (RelativeLayout)mInflater.inflate(R.layout.view_contactus_apps_item, null);
			 TextView titleTV = (TextView)layout.findViewById(R.id.contactus_apps_item_title);
			 titleTV.setText(infos.get(position));

			 return layout;
		 }
	}

}
