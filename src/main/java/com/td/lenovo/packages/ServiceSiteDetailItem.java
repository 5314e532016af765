/*
 * Lists nearby service stations for a chosen product type on a map-capable screen. It fetches them
 * as a JSON array from CommonUtils.stationUrl, filtered either by a fault keyword or by the city
 * area code, and gives each a distance from the coordinates held in CommonUtils. onCreate starts
 * reloadDataAsync, which fills itemList in the background and then publishes a status so the UI
 * thread sorts the rows ascending by distance and binds them to the ListView. Picking a product
 * type stores its server code in telDate, nulls itemList and reloads. Driving and transit route
 * results from the MKSearch listener are wrapped by AddAsync, which then opens the matching result
 * screen.
 */
package com.td.lenovo.packages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.lenovo.td.adapter.ProductLineAdapter;
import com.lenovo.td.adapter.ServiceSiteCommonAdapter1;
import com.lenovo.td.failture.bean.UtilsBean;
import com.td.lenovo.packages.map.RouteDrivingResult;
import com.td.lenovo.packages.map.RouteTransitResult;
import com.td.lenovo.packages.map.SearchDrivingRouthRusultDesc;
import com.td.lenovo.packages.map.SearchRouteResult;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.DistanceUtil;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSiteDetailItem extends MapActivity implements OnItemClickListener{
	private ListView lv;
	/**
	 * Rebuilt on each load: every caller sets it to null before starting reloadDataAsync, so
	 * doInBackground allocates a fresh list instead of appending to the old rows.
	 */
	private List<UtilsBean> itemList = null;//复合型结构的数组
	/**
	 * Dialog ids understood by onCreateDialog; the code here only ever shows DIALOG_DATA_PROGRESS.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS = 1;
	public static final int DIALOG_DATA_PROGRESS_SEND = 2;
	private ProgressDialog mProgressDialog = null;
	MKSearch mSearch = null;
	String pc_ = "";//用户当前所处省地
	String returnVal = "servicesite";//默认服务网点
	/**
	 * Parallel to telDesc: the label at index i is shown to the user, and telDesc[i] is sent as
	 * the type parameter, so both eight-entry arrays must keep the same order.
	 */
	String repairDesc[] = {"联想笔记本","ThinkPad笔记本","联想台式机","New ThinkCentre","联想服务器","ThinkStation","ThinkVision显示器","ThinkCentre台式机"};
	TextView pdttext,pdtselect;
	/**
	 * Distances indexed by JSON position, reallocated for every parsed response; the displayed
	 * order comes from each bean's own distance, not from this array.
	 */
	private double[] diss;
	String telDesc[] = {"笔记本","ThinkPad","台式","NewThinkCentre","服务器","ThinkStation","ThinkVision","ThinkCentre"};
	private ServiceSiteCommonAdapter1 adapater;
	/**
	 * Type filter for the request: filled from the "type" intent extra or a product choice; when
	 * empty, "type=0" is sent instead.
	 */
	String telDate = "";
	AlertDialog .Builder builder = null;
	String hoddyDesc = "";
	/**
	 * Index of the chosen product, used as the preselected row in showDescDialog and to pick the
	 * telDesc code.
	 */
	int menucurDesc_ = CommonUtils.pdtData;//用户选中的产品类型
	PopupWindow mPop = null;
	Dialog dlg=null;
	LayoutInflater layoutInflater = null;
	LinearLayout myLayout = null;
	LinearLayout layout_pop;
	String tempStr = "";
	/**
	 * Non-null only while the inline product list is open; both header labels and the back key use
	 * it as the open/closed flag.
	 */
	View view2 = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicesitedetail);
		layout_pop = (LinearLayout)findViewById(R.id.layout_pop);
		lv = (ListView)findViewById(R.id.servicesitelist);
		lv.setOnItemClickListener(this);
		
		pdttext = (TextView)findViewById(R.id.pdttext);
		pdtselect = (TextView)findViewById(R.id.pdtselect);
		// Runs before any load so that mSearch already exists when onProgressUpdate hands it to
		// the adapter.
		initMKSearch();
		// Without a network only a toast appears, the list stays empty and the intent's type extra
		// is not read.
		if(NetUtils.getNetReceive(this)){
			Intent intent = getIntent();
			if(intent.getExtras() != null){
				telDate = intent.getExtras().getString("type");
			}
			// The argument is ignored by doInBackground; all inputs come from fields and
			// CommonUtils.
			new reloadDataAsync().execute("");
		}else{
			CommonUtils.setToastBottom(ServiceSiteDetailItem.this,"网络异常，请检查网络连接");
		}
		TextView contentback = (TextView)findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button userIcon = (Button)findViewById(R.id.login);
		// getUserStatus yields "" when nothing is stored, so any stored package name switches the
		// button to the "my info" text and background.
		if(!getUserStatus().equals("")){
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioButton)MainTabActivity.mainTab.getChildAt(3)).setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				finish();
			}
		});
		// Both labels toggle the inline list: close it when open, otherwise build and show it.
		pdttext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(view2 != null){
					layout_pop.setVisibility(View.GONE);
					view2 = null;
				}else{
					create_ProductLine_Pop1();
				}
			}
		});
		pdtselect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(view2 != null){
					layout_pop.setVisibility(View.GONE);
					view2 = null;
				}else{
					create_ProductLine_Pop1();
				}
			}
		});
	}
	/**
	 * Single-choice product dialog: tapping a row only records the label and index; the filter and
	 * reload happen on the positive button.
	 */
	private void showDescDialog(){
		DialogInterface.OnClickListener clistener = new DialogInterface.OnClickListener() {
              @Override
               public void onClick(DialogInterface dialog, int i) {
            	   hoddyDesc = repairDesc[i];
            	   menucurDesc_ = i;
               }
      };
      builder = new AlertDialog.Builder(this);
      builder.setTitle("请选择产品类型");
     //   设置一个下拉的列表选择项
      builder.setSingleChoiceItems(repairDesc, menucurDesc_,clistener);
      builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
        	  	// Newlines are stripped, and an empty label or the placeholder text clears the
        	  	// filter without reloading.
        	  	hoddyDesc = hoddyDesc.replace("\n", "");
        	  	if(!hoddyDesc.equals("") && !hoddyDesc.equals("请选择产品类型")){
        	  		// Labels over 15 characters are cut to 15; "ThinkVision显示器" has 14, so it
        	  		// shows whole.
        	  		pdttext.setText((hoddyDesc.length()>15)?hoddyDesc.substring(0,15):hoddyDesc);
        	  		telDate = telDesc[menucurDesc_];
        	  		if(NetUtils.getNetReceive(ServiceSiteDetailItem.this)){
        	  			itemList = null;
						new reloadDataAsync().execute("");
					}else{
						CommonUtils.setToastBottom(ServiceSiteDetailItem.this,"网络异常，请检查网络连接");
					}
        	  	}else{
        	  		pdttext.setText("");
        	  		telDate = "";
        	  	}
        	  	
          }
       });
      builder.create();
      builder.show();
	}
	/**
	 * Reads "packagename" from the private "packageValue" preferences; an absent value or any
	 * exception during the read yields "".
	 */
	public String getUserStatus(){
		String appName = "";
		try{
			SharedPreferences preferences = getSharedPreferences("packageValue", MODE_PRIVATE);
			appName = preferences.getString("packagename", "");
			if(!appName.equals("")){
				return appName;
			}else{
				return "";
			}
		}catch(Exception ex){
			return "";
		}
	}
	/**
	 * Android builds each id once and caches it for later showDialog calls; every case here also
	 * calls show() itself before returning.
	 */
	protected Dialog onCreateDialog(int id){
		switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: 
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setMessage("正在保存报修信息....");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    return mProgressDialog;
            case DIALOG_DATA_PROGRESS: 
            	  layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
            	  myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogress, null);
                  dlg = new AlertDialog.Builder(this).create();//新建一个ALERTDIALOG
                  dlg.show();
                  // The window content is replaced after show(), so the dialog displays only the
                  // inflated round-progress layout.
                  dlg.getWindow().setContentView(myLayout);
                  return dlg;
            case DIALOG_DATA_PROGRESS_SEND: 
            	  layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
            	  myLayout = (LinearLayout) layoutInflater.inflate(R.layout.roundprogresssend, null);
                  dlg = new AlertDialog.Builder(this).create();//新建一个ALERTDIALOG
                  dlg.show();
                  dlg.getWindow().setContentView(myLayout);
                  return dlg;
            default:
                    return null;
		}
	}
	/**
	 * Back first closes the inline product list if it is open, otherwise finishes; returning true
	 * both ways keeps the default back handling from running.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (view2 != null) {
				layout_pop.setVisibility(View.GONE);
				view2 = null;
				return true;
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Creates the shared BMapManager lazily on the application object, starts it, and registers
	 * the search listener. Successful driving and transit results are stored in fields and passed
	 * on to AddAsync; failures dismiss the progress dialog and show a "no result" toast.
	 */
	void initMKSearch(){//构建一个搜索模块
		BMapApiApp app = (BMapApiApp)this.getApplication();
        if (app.mBMapMan == null) {
        	app.mBMapMan = new BMapManager(getApplication());
	    	app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
        }
        app.mBMapMan.start();
		mSearch = new MKSearch();
		mSearch.init(app.mBMapMan, new MKSearchListener(){
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				MKGeocoderAddressComponent kk = res.addressComponents;
				// Stores the reverse-geocoded location as "province,city".
				pc_ = kk.province + ","+kk.city;//地址
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult busLineResult, int error) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				// A non-zero error code or a null result ends here; no route screen is opened.
				if (error != 0 || res == null) {
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteDetailItem.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}else{
					// Kept in a field because AddAsync reads it on its background thread rather
					// than taking it as a parameter.
					resDriving = res;
					new AddAsync().execute("driving");
				}
			}
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {				
			}
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {				
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error != 0 || res == null) {
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteDetailItem.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}else{
					resTransit = res;
					new AddAsync().execute("transit");
				}
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				// Walking results are only checked for failure; a successful walking result opens
				// nothing.
				if (error != 0 || res == null) {
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteDetailItem.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult suggestionResult, int error) {
			}
			@Override
			public void onGetRGCShareUrlResult(String url, int error) {
			}
		});
	}
	/**
	 * Shows the progress dialog, fetches and parses stations off the UI thread, and reports "100"
	 * after a parsed response or "200" for an empty or "false" body or any exception.
	 * onProgressUpdate binds the list, and onPostExecute dismisses the dialog.
	 */
	class reloadDataAsync extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
			
		}
		@Override
		protected String doInBackground(String... aurl) {
			String returnValues = "error";
			String url = "";
			JSONArray jArray = null;
			JSONObject json_data = null; 
			String jsonStr = "false";
			try { 
				// Only allocated when null; callers null it first so a reload starts from an empty
				// list.
				if(itemList == null){
					itemList = new ArrayList<UtilsBean>();
				}
				
				// A non-empty fault keyword sends an empty area and adds key; otherwise area
				// carries the city code. With no product chosen and keyword "k", the URL is
				// stationUrl + "?area=&type=0&key=k".
				if(!CommonUtils.failtureViewVal.equals("")){
					String parm_ = CommonUtils.failtureViewVal;
					url = CommonUtils.stationUrl + "?";
					url += "area=";
					if(!CommonUtils.cityAreaCode.equals("")){
						//按故障码检索时不限定地区
					}
					url += "&type=";
					if(!telDate.equals("")){
						url += URLEncoder.encode(telDate,"UTF-8");
					}else{
						// With no product chosen, the literal 0 is appended, giving "&type=0".
						url += 0;
					}
					url += "&key=" + URLEncoder.encode(parm_,"UTF-8");
					jsonStr = (LUtils.getJsonOfArray(url));
					// Both "" and "false" from LUtils.getJsonOfArray count as a failed fetch and
					// lead to status "200".
					if(!jsonStr.equals("") && !jsonStr.equals("false")){
						jArray = new JSONArray(jsonStr); 
						// A missing key makes get throw and a non-numeric lat or lng makes
						// parseDouble throw; either way the catch publishes "200", leaving the
						// rows added so far in itemList.
						diss = new double[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) { 
							json_data = (JSONObject) jArray.get(i); 
							String station_id = json_data.get("stationcode").toString();//服务中心编码
							String station_address = json_data.get("address").toString().trim();
							String station_tel = json_data.get("phone").toString();
							String latitude = json_data.get("lat").toString();
							String longitude = json_data.get("lng").toString();
							String business = json_data.get("business").toString().trim();
							String service_time = json_data.get("service_time").toString();//服务时间
							String service_time_desc = json_data.get("service_time_desc").toString();
							station_id = CommonUtils.clearStringOfNull(station_id);
							station_address = CommonUtils.clearStringOfNull(station_address);
							station_tel = CommonUtils.clearStringOfNull(station_tel);
							latitude = CommonUtils.clearStringOfNull(latitude);
							longitude = CommonUtils.clearStringOfNull(longitude);
							business = CommonUtils.clearStringOfNull(business);
							service_time = CommonUtils.clearStringOfNull(service_time);
							service_time_desc = CommonUtils.clearStringOfNull(service_time_desc);
							UtilsBean ub = new UtilsBean();
							ub.setAppid(station_id);
							ub.setAppname("联想服务中心");
							ub.setImageurl("");
							// In this keyword branch the address and products are trimmed and the
							// content has no "地址:" prefix, unlike the area branch.
							ub.setContent(station_address + "\n" + "支持产品:" + business);
							ub.setLatitude(latitude);
							ub.setLongitude(longitude);
							ub.setPhone(station_tel);
							ub.setAddress(station_address);//地址
							ub.setServicetime(service_time + service_time_desc);//服务时间
							ub.setBusiness(business);//支持的产品类型
							Double lng1 = Double.parseDouble(longitude);
							Double lat1 = Double.parseDouble(latitude);
							// Distance from the station's (lng, lat) to the user's CommonUtils
							// coordinates, stored on the bean so insertSort can order rows by it.
							Double distanceForKm =DistanceUtil.GetDistance(lng1, lat1, CommonUtils.longitude, CommonUtils.latitude);
							diss[i] = distanceForKm;
							ub.setDistance(distanceForKm);//距离
							itemList.add(ub);
						} 
						publishProgress("100");
						returnVal = "servicesite";
					}else{
						publishProgress("200");
					}
				}else{
					url = CommonUtils.stationUrl + "?";
					url += "area=";
					if(!CommonUtils.cityAreaCode.equals("")){
						url += CommonUtils.cityAreaCode;
					}
					url += "&type=";
					if(!telDate.equals("")){
						url += URLEncoder.encode(telDate,"UTF-8");
					}else{
						url += 0;
					}
					jsonStr = (LUtils.getJsonOfArray(url));
					if(!jsonStr.equals("") && !jsonStr.equals("false")){
						jArray = new JSONArray(jsonStr); 
						diss = new double[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) { 
							json_data = (JSONObject) jArray.get(i); 
							String station_id = json_data.get("stationcode").toString();//服务中心编码
							String station_address = json_data.get("address").toString();
							String station_tel = json_data.get("phone").toString();
							String latitude = json_data.get("lat").toString();
							String longitude = json_data.get("lng").toString();
							String business = json_data.get("business").toString();
							String service_time = json_data.get("service_time").toString();//服务时间
							String service_time_desc = json_data.get("service_time_desc").toString();
							station_id = CommonUtils.clearStringOfNull(station_id);
							station_address = CommonUtils.clearStringOfNull(station_address);
							station_tel = CommonUtils.clearStringOfNull(station_tel);
							latitude = CommonUtils.clearStringOfNull(latitude);
							longitude = CommonUtils.clearStringOfNull(longitude);
							business = CommonUtils.clearStringOfNull(business);
							service_time = CommonUtils.clearStringOfNull(service_time);
							service_time_desc = CommonUtils.clearStringOfNull(service_time_desc);
							UtilsBean ub = new UtilsBean();
							ub.setAppid(station_id);
							ub.setAppname("联想服务中心");
							ub.setImageurl("");
							ub.setContent("地址:" + station_address + "\n"+ "支持产品:" + business);
							ub.setPhone(station_tel);
							ub.setLatitude(latitude);
							ub.setLongitude(longitude);
							ub.setPhone(station_tel);
							ub.setAddress(station_address);//地址
							ub.setServicetime(service_time + service_time_desc);//服务时间
							ub.setBusiness(business);//支持的产品类型
							Double lng1 = Double.parseDouble(longitude);
							Double lat1 = Double.parseDouble(latitude);
							Double distanceForKm =DistanceUtil.GetDistance(lng1, lat1, CommonUtils.longitude, CommonUtils.latitude);
							diss[i] = distanceForKm;
							ub.setDistance(distanceForKm);//距离
							itemList.add(ub);
						} 
						returnVal = "servicesite";
						publishProgress("100");
					}else{
						publishProgress("200");
					}
				}
			}catch (Exception ex) { 
				publishProgress("200");
				return returnValues;
			}
			// The url plus the raw body is returned only as a result value; onPostExecute does not
			// read it.
			returnValues = url + "\n" + jsonStr;
			return returnValues;
		}
		/**
		 * Runs on the UI thread. Every status sorts itemList ascending and binds a new adapter, so
		 * even a failed load shows the rows parsed before it failed. Status "100" with no rows
		 * adds a "no stations found" toast, and any other status adds a "load failed" toast.
		 */
		protected void onProgressUpdate(String... progress) {
			
			// progress[0] is always "100" or "200", as published by doInBackground.
			if(Integer.parseInt(progress[0]) == 100) {
				if(itemList.size() == 0){
					CommonUtils.setToastBottom(ServiceSiteDetailItem.this, "没有找到相关的服务网点");
					DistanceUtil.insertSort(itemList,"asc");
					adapater = new ServiceSiteCommonAdapter1(ServiceSiteDetailItem.this, itemList, R.layout.servicesite_listview_item1,mSearch);
					lv.setAdapter(adapater);
					adapater.notifyDataSetChanged(); 
				}else{
					DistanceUtil.insertSort(itemList,"asc");
					adapater = new ServiceSiteCommonAdapter1(ServiceSiteDetailItem.this, itemList, R.layout.servicesite_listview_item1,mSearch);
					lv.setAdapter(adapater);
					adapater.notifyDataSetChanged(); 
				}
			}else{
				CommonUtils.setToastBottom(ServiceSiteDetailItem.this,"数据加载失败,请重试");
				DistanceUtil.insertSort(itemList,"asc");
				adapater = new ServiceSiteCommonAdapter1(ServiceSiteDetailItem.this, itemList, R.layout.servicesite_listview_item1,mSearch);
				lv.setAdapter(adapater);
				adapater.notifyDataSetChanged(); 
			}
		}
		@Override
		protected void onPostExecute( String result ){
			try{
				// dismissDialog throws when the id has no managed dialog; the catch keeps that
				// from ending the activity.
				dismissDialog(DIALOG_DATA_PROGRESS);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override  
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,	long arg3) {
		Intent intent = new Intent(ServiceSiteDetailItem.this,ServiceSiteContent.class);
		// The station is the row's, from the adapter's list: a reload refills itemList meanwhile.
		// UtilsBean goes through putExtra, so it must be Serializable or Parcelable.
		intent.putExtra("detailContent", (UtilsBean) arg0.getItemAtPosition(position));
		startActivity(intent);
	}
	/**
	 * Popup form of the product chooser: a full-screen-width window dropped 5 pixels below
	 * layout_choice. A choice applies the same filter and reload as the inline list, then
	 * dismisses the popup and nulls mPop.
	 */
	void create_ProductLine_Pop(){//产品类型选择弹窗
		LayoutInflater mLayoutInflater = LayoutInflater.from(ServiceSiteDetailItem.this);
		View popView = mLayoutInflater.inflate(R.layout.productline_pop, null);
		popView.setFocusable(true);
		ListView productListView = (ListView)popView.findViewById(R.id.product_list);
		ProductLineAdapter plAdapter = new ProductLineAdapter(ServiceSiteDetailItem.this, repairDesc, 2);
		productListView.setAdapter(plAdapter);
		productListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				mPop.setFocusable(true); // 聚集
				//关闭popwind，获取选中的值
				hoddyDesc = repairDesc[position];
				hoddyDesc = hoddyDesc.replace("\n", "");
        	  	if(!hoddyDesc.equals("") && !hoddyDesc.equals("请选择产品类型")){
        	  		pdttext.setText((hoddyDesc.length()>15)?hoddyDesc.substring(0,15):hoddyDesc);
        	  		telDate = telDesc[position];
        	  		if(NetUtils.getNetReceive(ServiceSiteDetailItem.this)){
        	  			itemList = null;
						new reloadDataAsync().execute("");
					}else{
						CommonUtils.setToastBottom(ServiceSiteDetailItem.this,"网络异常，请检查网络连接");
					}
        	  	}else{
        	  		pdttext.setText("");
        	  		telDate = "";
        	  	}
    			if (mPop != null) {
	    			mPop.dismiss();
	    			mPop = null;
	    		}
			}
		});
		WindowManager m=getWindowManager(); 
        Display d=m.getDefaultDisplay(); 
        // Width comes from the default display, and the height wraps the list content.
        mPop = new PopupWindow(popView, d.getWidth(),LayoutParams.WRAP_CONTENT);
		mPop.setAnimationStyle(R.anim.slide_up_down);
		mPop.showAsDropDown(findViewById(R.id.layout_choice), 0, 5);
		mPop.setOutsideTouchable(true); // 设置可允许在外点击消失
		mPop.update();
	}
	/**
	 * Shows layout_pop and fills the product_list inside view2; every opening attaches a new
	 * adapter and listener in place of the old ones.
	 */
	void create_ProductLine_Pop1(){//在页面内展开产品类型列表
		layout_pop.setVisibility(View.VISIBLE);
		view2 = this.findViewById(R.id.view2);
		ListView productListView = (ListView)view2.findViewById(R.id.product_list);
		ProductLineAdapter plAdapter = new ProductLineAdapter(ServiceSiteDetailItem.this, repairDesc, 2);
		productListView.setAdapter(plAdapter);
		productListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//关闭列表，获取选中的值
				hoddyDesc = repairDesc[position];
				hoddyDesc = hoddyDesc.replace("\n", "");
        	  	if(!hoddyDesc.equals("") && !hoddyDesc.equals("请选择产品类型")){
        	  		pdttext.setText((hoddyDesc.length()>15)?hoddyDesc.substring(0,15):hoddyDesc);
        	  		// The telDesc entry at the same position becomes the type filter, because both
        	  		// arrays share their order.
        	  		telDate = telDesc[position];
        	  		if(NetUtils.getNetReceive(ServiceSiteDetailItem.this)){
        	  			itemList = null;
						new reloadDataAsync().execute("");
					}else{
						CommonUtils.setToastBottom(ServiceSiteDetailItem.this,"网络异常，请检查网络连接");
					}
        	  	}else{
        	  		pdttext.setText("");
        	  		telDate = "";
        	  	}
        	  	// Any choice closes the list, whether or not it triggered a reload.
        	  	if (view2 != null) {
					layout_pop.setVisibility(View.GONE);
					view2 = null;
				}
			}
		});
		
    	}
		/**
		 * Any touch event on this dialog dismisses it before the event is passed on.
		 */
		public class MyDialog extends AlertDialog{

			public MyDialog(Context context) {
				super(context);
			}
	        /*触摸时关闭对话框*/
	        @Override
	        public boolean onTouchEvent(MotionEvent event){
	            this.dismiss();
	            return super.onTouchEvent(event);
	        }
	 }
		/**
		 * Written by the search listener and read by AddAsync.doInBackground; each new route
		 * search overwrites the previous value.
		 */
		MKDrivingRouteResult resDriving;//用来保存当前导航
		MKTransitRouteResult resTransit;
		/**
		 * Unused: the results go to ServiceSiteOfAroundItemizedOverlay's statics, which the result
		 * screens read.
		 */
		public static RouteTransitResult routeResult;
		public static RouteDrivingResult drivingResult;
		/**
		 * Wraps the stored route result into the ServiceSiteOfAroundItemizedOverlay statics that
		 * the result screens read, and clears CommonUtils.isFromLineSearch. route 1 opens
		 * SearchRouteResult for transit, and route 0 opens SearchDrivingRouthRusultDesc for
		 * driving.
		 */
		class AddAsync extends AsyncTask<String, String, String>{//处理路线检索结果
			int route = 0;
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				showDialog(DIALOG_DATA_PROGRESS);
			}
			@Override
			protected String doInBackground(String... aurl) {
				String result = "no";
				try{
						// Any other argument sets nothing but still yields "ok" with route 0, so
						// the driving screen opens.
						if(aurl[0].equals("transit")){
							ServiceSiteOfAroundItemizedOverlay.routeResult = new RouteTransitResult(resTransit);
							CommonUtils.isFromLineSearch = false;
							route = 1;
						}else if(aurl[0].equals("driving")){
							ServiceSiteOfAroundItemizedOverlay.drivingResult = new RouteDrivingResult(resDriving);
							CommonUtils.isFromLineSearch = false;
							route = 0;
						}
						result = "ok";
				}catch(Exception ex){result = "no";}
				return result;
			}  
			@Override
			protected void onProgressUpdate(String... progress) {
				
			} 
			@Override
			protected void onPostExecute( String result ){
				if(result.equals("ok")){
						if(route == 1){
							Intent it = new Intent(ServiceSiteDetailItem.this,SearchRouteResult.class);
							startActivity(it);
						}else{
							Intent it = new Intent(ServiceSiteDetailItem.this,SearchDrivingRouthRusultDesc.class);
							startActivity(it);
						}
				}
				// Dismissal runs for both outcomes, after the next screen has been started.
				dismissDialog(DIALOG_DATA_PROGRESS);
			}
	    }
}
