/*
 * Shows a service-site search screen inside the main tab host and, when no position is cached,
 * obtains one from the map SDK's location client. onCreate starts the client and posts the tasks
 * runnable, which polls the shared CommonUtils.locData string every 500 ms. Once usable JSON
 * arrives, finished() parses the coordinates and address into CommonUtils statics, and
 * getCityCode() matches the address against the city and district lists. The search, nearby and
 * item-click handlers pass their keyword to ServiceSiteDetailItem through
 * CommonUtils.failtureViewVal rather than through Intent extras.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.LocationListener;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceSiteItem extends Activity {
	LinearLayout addcom;
	private EditText searchtext;
	TextView searchitem, resetitem, aroundsite,city,province,productline;
	TextView sitetableft,sitetabright;
	private ListView textlist;
	private List<UtilsBean> itemList = new ArrayList<UtilsBean>();
	private LocationClient mLocClient = null;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialogUtil;
	/**
	 * Number of polls run so far; stoped() fires when it reaches 20 without usable data.
	 */
	int cou = 0;
	/**
	 * Count of consecutive polls that found usable location data; reset to 0 by any unusable poll.
	 */
	int t = 0;
	Handler objHandler = new Handler();
	static int cout = 0;
	/**
	 * Dialog ids handled by onCreateDialog; 11 has no case there, so it yields null.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS = 1;
	public static final int DIALOG_DATA_PROGRESS_SEND = 2;
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	public static final int DIALOG_1_PROGRESSUtil = 11;
	/**
	 * Each run polls once and then reposts the runnable 500 ms later. The loop ends when
	 * finished() or stoped() removes pending callbacks.
	 */
	Runnable tasks = new Runnable() {
		public void run() {
			try {
				update();
				objHandler.postDelayed(tasks, 500);
			} catch (Exception e) {
				Toast.makeText(ServiceSiteItem.this, "Exception=" + e,
						Toast.LENGTH_LONG).show();
			}
		}

		void update() {
			try {
				cou = cou + 1;
				// Data counts as unusable when it is empty, has no "result" key or has an empty
				// "x" value. In that case a new fix is requested and the run of good polls
				// restarts.
				if (CommonUtils.locData.equals("")
						|| CommonUtils.locData.indexOf("result") == -1
						|| CommonUtils.locData.indexOf("\"x\":\"\"") != -1) {
					mLocClient.getLocation();
					t = 0;
				} else {
					t = t + 1;
				}
			} catch (Exception e) {
			}
			// t becomes 1 on the first poll with usable data, so a single good reading is enough.
			// With no good reading, the 20th poll (about 10 s at 500 ms spacing) gives up.
			if (t == 1) {
				finished();
			} else if (t == 0 && cou == 20) {
				stoped();
			}
		}
	};

	String errStr = "";
	Dialog dlg = null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.servicesite);
		addcom = (LinearLayout) findViewById(R.id.addcom);
		searchtext = (EditText) findViewById(R.id.searchtext);
		try {
			init();
			if(NetUtils.getNetReceive(this)){
				// A positive latitude cached by an earlier screen counts as a known position, so
				// the location client is not started.
				if (CommonUtils.latitude > 0.0) {
					latitude = CommonUtils.latitude;
					longitude = CommonUtils.longitude;
				} else {
					BMapApiApp application = (BMapApiApp)getApplication();
			        mLocClient = BMapApiApp.mLocationClient;
					// Requests a fix every 1000 ms with detailed address text and bd09ll
					// coordinates; the listener writes the result where the poll loop reads it.
					mLocClient.setTimeSpan(1000);
			        mLocClient.setAddrType("detail");
			        mLocClient.setCoorType("bd09ll");
			        mLocClient.addRecerveListener(((BMapApiApp)getApplication()).new MyReceiveListenner());
			        mLocClient.start();
					
					CommonUtils.setToastBottom(getApplicationContext(),
							"正在定位中...");
					objHandler.post(tasks);
				}
			}else{
				CommonUtils.setToastBottom(getApplicationContext(),
						"没有找到网络");
			}
		} catch (Exception e) {
			CommonUtils.setAlertDialog(getApplicationContext(), "e=" + e);
		}
	}

	void stoped() {
		objHandler.removeCallbacks(tasks);
		Toast.makeText(this, "没有找到您的位置, 请重试", Toast.LENGTH_SHORT).show();
		tasks = null;
       	mLocClient.stop();
	}

	/**
	 * Stops polling and the client, then reads result.time, result.error, content.point.x/y,
	 * content.radius and content.addr.detail from the stored JSON. Any missing key or unparsable
	 * number lands in the catch and shows a toast, leaving the cached position unchanged.
	 */
	void finished() {
		objHandler.removeCallbacks(tasks);
		Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
					.show();
		tasks = null;
       	mLocClient.stop();
		
		try {
			String json = CommonUtils.locData;
			JSONObject jo = new JSONObject(json);
			String result = jo.getString("result");
			JSONObject resultJO = new JSONObject(result);
			String time = resultJO.getString("time");
			String error = resultJO.getString("error");
		
			String content = jo.getString("content");
			JSONObject contentJO = new JSONObject(content);
			String point = contentJO.getString("point");
			JSONObject pointJO = new JSONObject(point);
			String x = pointJO.getString("x");
			String y = pointJO.getString("y");
			String radius = contentJO.getString("radius");
			String addr = contentJO.getString("addr");
			JSONObject addrJO = new JSONObject(addr);
			String detail = addrJO.getString("detail");

			// The point holds x as longitude and y as latitude; both are copied to CommonUtils so
			// later screens skip locating.
			latitude = Double.parseDouble(y);
			longitude = Double.parseDouble(x);
			CommonUtils.latitude = latitude;
			CommonUtils.longitude = longitude;
			CommonUtils.poiContent = detail;
			
			Toast.makeText(getApplicationContext(), "定位成功", Toast.LENGTH_SHORT)
			.show();
			
			getCityCode(detail);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "e:" + e,
					Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * cityCode is a comma-separated list of name:code pairs, and the first name found anywhere in
	 * detail wins. For example, with "A:010,B:021" and an address containing "B", city becomes B
	 * and cityAreaCode becomes 021. If nothing matches, the previous values stay. A pair without a
	 * colon throws and reaches finished()'s catch.
	 */
	void getCityCode(String detail) throws Exception{
		String[] cityCode = CommonUtils.cityCode.split(",");
		for(String ca : cityCode){
			String c = ca.split(":")[0];
			String a = ca.split(":")[1];
			if(detail.indexOf(c) != -1){
				CommonUtils.city = c;
				CommonUtils.cityAreaCode = a;
				break;
			}
		}
		
		// districtCode is a plain comma-separated list, matched by substring in the same first-hit
		// way.
		String[] districtCode = CommonUtils.districtCode.split(",");
		for(String d : districtCode){
			if(detail.indexOf(d) != -1){
				CommonUtils.district = d;
				break;
			}
		}
	}

	String tempStr = "";
	String addressString = "没有找到您的位置";
	LocationListener mLocationListener = null;

	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// Polling was only started when no cached position existed, and cou > 0 shows that at
		// least one poll ran.
		if (CommonUtils.latitude > 0.0) {
		} else {
			if(cou>0){
				objHandler.removeCallbacks(tasks);
			}
		}
		super.onDestroy();
	}

	double latitude = 0.0;
	double longitude = 0.0;

	String poiContent = "";
	private void setItemClickListener(ListView msgList) {
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// Copies the clicked row's name into the search field, strips single quotes and
				// opens the detail screen, then hides the result list and shows the addcom layout
				// again.
				searchtext.setText(itemList.get(arg2).getAppname());
				CommonUtils.areas = "";
				CommonUtils.failtureViewVal = searchtext.getText().toString().trim().replaceAll("'", "");
				Intent intent = new Intent();
				intent.setClass(ServiceSiteItem.this,ServiceSiteDetailItem.class);
				startActivity(intent);
				itemList = null;
				textlist.setVisibility(View.GONE);
				addcom.setVisibility(View.VISIBLE);
			}

		});
	}
	
	String station_address_ = "";
	String latitude_ = "";
	String longitude_ = "";
	void init(){
		searchitem = (TextView) findViewById(R.id.searchitem);
		resetitem = (TextView) findViewById(R.id.resetitem);
		aroundsite = (TextView) findViewById(R.id.aroundsite);
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		productline = (TextView) findViewById(R.id.productline);
		
		sitetableft = (TextView) findViewById(R.id.sitetableft);
		sitetabright = (TextView) findViewById(R.id.sitetabright);
		
		sitetableft.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears location_a before opening the map screen.
				CommonUtils.location_a = "";
				Intent it = new Intent();
				it.setClass(ServiceSiteItem.this, ServiceSiteOfMap.class);
				startActivity(it);
			}
		});
		
		sitetabright.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});
		
		searchitem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Only an exactly empty field is rejected; whitespace-only text passes and becomes
				// an empty keyword after trim().
				if (searchtext.getText().toString().equals("")) {
					CommonUtils.setToastBottom(ServiceSiteItem.this, "请输入搜索关键字");
				} else {
					CommonUtils.areas = "";
					// Single quotes are removed before the keyword is stored for
					// ServiceSiteDetailItem.
					CommonUtils.failtureViewVal = searchtext.getText().toString().trim().replaceAll("'", "");
					Intent intent = new Intent();
					intent.setClass(ServiceSiteItem.this,ServiceSiteDetailItem.class);
					startActivity(intent);
				}
			}
		});

		// A nearby search sends an empty keyword and needs a cached position, which is a positive
		// latitude in CommonUtils.
		aroundsite.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CommonUtils.failtureViewVal = "";
				if (CommonUtils.latitude > 0.0 ) {
					CommonUtils.failtureViewVal = "";
					Intent intent = new Intent(ServiceSiteItem.this,ServiceSiteDetailItem.class);
					startActivity(intent);
				}else{
					CommonUtils.setToastBottom(getApplicationContext(), "没有找到您的位置");
				}
			}
		});
		
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnDone();
			}
		});
		
		//登录按钮事件
		Button userIcon = (Button)findViewById(R.id.login);
		// A saved user name switches the button to its logged-in label and background.
		if(!getUserStatus().equals("")){
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		
		// Jumps to the fourth tab (index 3) and selects the user-info tab by tag.
		userIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				((RadioButton) MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
	            MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");		
			}
		});
		
	}
	
	/**
	 * Returns the name stored under "packagename" in the "packageValue" preferences, or "" when it
	 * is absent or reading fails.
	 */
	public String getUserStatus(){
		try{
			SharedPreferences packagevalue = getSharedPreferences("packageValue", MODE_PRIVATE);
			String username = packagevalue.getString("packagename", "");
			if(!username.equals("")){
				return username;
			}else{
				return "";
			}
		}catch(Exception e){
			return "";
		}
	}
	
	/**
	 * Alert dialog that closes on any touch event delivered to it before normal handling.
	 */
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			this.dismiss();
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Each case shows its dialog before returning it. The custom layouts for ids 1 and 2 are set
	 * after show() so the AlertDialog's own layout, installed when first shown, does not replace
	 * them. Unlisted ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog mProgressDialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			this.mProgressDialog = new ProgressDialog(this);
			this.mProgressDialog.setMessage("正在保存报修信息....");
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.show();
			mProgressDialog = this.mProgressDialog;
			break;
		case DIALOG_DATA_PROGRESS:
			layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogress, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			dlg.getWindow().setContentView(myLayout);
			mProgressDialog = dlg;
			break;
		case DIALOG_DATA_PROGRESS_SEND:
			layoutInflater = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.roundprogresssend, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();
			dlg.getWindow().setContentView(myLayout);
			mProgressDialog = dlg;
			break;
		case DIALOG_DOWNLOAD_PROGRESSUtil:
			mProgressDialogUtil = new ProgressDialog(this);
			mProgressDialogUtil.setMessage("正在确定你的位置");
			mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogUtil.setCancelable(false);
			mProgressDialogUtil.show();
			mProgressDialog = mProgressDialogUtil;
			break;
		}
		return mProgressDialog;
	}
	
	/**
	 * Back is consumed and redirected to a tab switch instead of closing the activity; other keys
	 * use the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isStatus = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			returnDone();
			isStatus = true;
		} else {
			isStatus = super.onKeyDown(keyCode, event);
		}
		return isStatus;
	}
	
	/**
	 * With no return tag recorded, goes to the home tab (index 0). Otherwise it uses the stored
	 * tab index and tag, which must refer to the same tab.
	 */
	public void returnDone(){
		if(CommonUtils.ServiceSiteReturn.equals("")){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		}else{
			((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.ServiceSiteTab)).setChecked(true);
		    MainTabActivity.mTabHost.setCurrentTabByTag(CommonUtils.ServiceSiteReturn);
		}
	}
}
