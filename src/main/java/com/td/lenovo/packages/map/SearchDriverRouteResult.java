/*
 * Lists the driving-route description and opens a detail screen for the row that is tapped.
 * onCreate wires the list, the back control and the login button, then starts AddAsync. That task
 * shows a non-cancelable spinner, builds the adapter from the driving result held statically on
 * ServiceSiteOfAroundItemizedOverlay, and attaches the adapter on the UI thread. The login
 * button's label depends on whether a package name is stored in shared preferences, and tapping it
 * switches the main tab host to the user-info tab.
 */
package com.td.lenovo.packages.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.td.adapter.MapDriverRouteCommonAdapter;
import com.td.lenovo.packages.MainTabActivity;
import com.td.lenovo.packages.R;
import com.td.lenovo.packages.ServiceSiteOfAroundItemizedOverlay;

public class SearchDriverRouteResult extends Activity {
	// common adapter
	MapDriverRouteCommonAdapter adapter;

	private ListView m_listview;
	private int m_route_search_index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maproutesearchres);

		m_listview = (ListView) findViewById(R.id.routesearchreslist);
		m_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's position goes to the detail screen as the searchindex extra.
				m_route_search_index = arg2;
				Intent it = new Intent(SearchDriverRouteResult.this,
						SearchDrivingRouthRusultDesc.class);
				it.putExtra("searchindex", m_route_search_index);
				startActivity(it);
			}
		});

		// back
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 返回图片添加触摸监听
		contentback.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The pressed background shows for every action except ACTION_UP; returning false
				// lets the click listener still receive the tap.
				if (event.getAction() != MotionEvent.ACTION_UP) {
					v.setBackgroundResource(R.drawable.returnbtn_press);
				} else {
					v.setBackgroundResource(R.drawable.returnbtn);
				}
				return false;
			}

		});

		new AddAsync().execute("");

		Button userIcon = (Button) findViewById(R.id.login);
		String userStatus = getUserStatus();
		// Any stored value counts as logged in; the button then reads "my info" and uses the
		// alternate background.
		if(!userStatus.equals("")){
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Child 3 of the static radio group is taken as the user-info tab; checking it
				// keeps the radio bar in step with the tab switch that follows.
				RadioButton userSt = (RadioButton) MainTabActivity.mainTab.getChildAt(3);
		     	userSt.setChecked(true);
		     	MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
		     	finish();
			}
		});
	}
	
	/**
	 * Returns the stored packagename preference, or an empty string when it is absent or reading
	 * fails; onCreate treats empty as not logged in.
	 */
	public String getUserStatus(){
		try{
			SharedPreferences userInfo = getSharedPreferences("packageValue", MODE_PRIVATE);
	 	    String userStatus = userInfo.getString("packagename", "");
	 	    if(!userStatus.equals("")) {
 				return userStatus;
			} else {
 				return "";
			}
		} catch(Exception ex)
		{
			return "";
		}
	}

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

	private ProgressDialog mProgressDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			// Activity calls this once for each id and keeps the dialog for later showDialog
			// calls; because it can't be cancelled, only dismissDialog closes it.
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在加载信息....");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}

	class AddAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the spinner is up before the work
			// starts.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... user) {
			try {
				// Runs off the UI thread; any exception, such as a null drivingResult, turns into
				// the result "no".
				adapter = new MapDriverRouteCommonAdapter(SearchDriverRouteResult.this,
						new String[] { ServiceSiteOfAroundItemizedOverlay.drivingResult.getRouteDescripe() },
						R.layout.maproute_listview_item);
			} catch (Exception e) {
				return "no";
			}
			return "ok";
		}

		@Override
		protected void onProgressUpdate(String... progress) {

		}

		@Override
		protected void onPostExecute(String result) {

			// On "no" the list gets no adapter, but the dialog is dismissed either way.
			if (result.equals("ok")) {
				m_listview.setAdapter(adapter);
			}
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

	}
}
