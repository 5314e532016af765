/*
 * Runs a service-site search screen: a product-line grid, a keyword search box and a button
 * showing the current city. On create it builds the views and then finds the user's location. A
 * positive latitude cached in CommonUtils is reused at once. Otherwise it starts the shared
 * LocationClient, shows a spinner that cannot be cancelled, and polls CommonUtils.locData through
 * tasks until finished() parses it or stoped() gives up. Results and search input go into static
 * CommonUtils fields that later screens read, and the back action switches tabs through
 * MainTabActivity's static fields.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.LocationListener;
import com.lenovo.android.widget.DragableSpace;
import com.lenovo.td.adapter.ProductLineAdapter;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.NetUtils;

import org.json.JSONObject;

public class ServiceSiteItem1 extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	static int cout = 0;
	private GridView gridView1, gridView2;
	private ProgressDialog mProgressDialogUtil;
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	public static final int DIALOG_1_PROGRESSUtil = 11;
	
	private EditText searchEdit = null ;
	private TextView curLocation = null ;  //当前位置
	private Button   curLocation_text = null,gpsSearch;
	
	private ImageView page_left = null ;   //分页图片
	private ImageView page_right = null ;   //分页图片
	private DragableSpace dragableSpace;
	private ImageView[] page = new ImageView[2];  //分页图片
	private Button searchtop; //顶部按钮
	
	private ImageView productLine1, productLine2, productLine3, 
					productLine4, productLine5, productLine6;
	String [] product1 = {"笔记本", "台式", "服务器", 
			"ThinkPad笔记本", "ThinkStation工作站", "ThinkVersion显示器"};
	String [] product2 = {"ThinkStation工作站", "数码产品", "打印机多功能一体机",
			 "投影机", "光墨打印机"};
	/**
	 * cou counts polling ticks since the last reset; t counts ticks in a row that found usable
	 * location data, and goes back to 0 whenever the data is missing.
	 */
	int cou = 0;
	int t = 0;
	//添加进度条（采用主题的方式）
	ProgressDialog LocationProD;
	String addressString = "没有找到您的位置";
	// 定位监听
	LocationListener mLocationListener = null;
	
	double latitude = 0 ,longitude = 0;
	String poiContent = "",station_address_ = "",latitude_ = "",longitude_ = "";
	private LocationClient mLocClient = null;
	Handler objHandler = new Handler();
	//循环定位
	final Runnable tasks = new Runnable() {
		// Polls every 500 ms. Each tick schedules the next tick and then runs update(), so the
		// removeCallbacks in finished() and stoped() ends the polling.
		public void run() {
			try {
				objHandler.postDelayed(tasks,500);			
				update(); 
			} catch (Exception e) {
				Toast.makeText(ServiceSiteItem1.this, "Exception="+e, Toast.LENGTH_LONG).show();
			}
		}
		void update(){
			try {
				cou++;
				// Data counts as usable only if it is non-empty, contains "result" and has no
				// empty "x" value; otherwise another fix is requested and the run of good ticks
				// starts over.
				if(CommonUtils.locData.equals("") || CommonUtils.locData.indexOf("result")==-1 || CommonUtils.locData.indexOf("\"x\":\"\"")!=-1){
					//保证正在请求定位
					mLocClient.getLocation();
					t=0;
				}else{
					t++;
				}
			} catch (Exception e) {
				
			}
			// Because finished() stops the polling, t never gets past 1. If data never arrives,
			// ticks 1 to 20 each call getLocation, and on tick 20 (about 10 s at 500 ms) stoped()
			// ends the search; the test is equality, so cou must be reset before polling again.
			if(t == 1){
				finished();
			}else if(t == 0 && cou == 20){
				stoped();
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.servicesite1);
		init();
		//定位服务
		startSearchCurLocation();
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(">>>>>>>>>",  "onRestoreInstanceState");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(">>>>>>>>>",  "onSaveInstanceState");
	}

	@Override
	protected void onStart() {
		Log.i("ServiceSiteItem1", "onstart");
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.i("ServiceSiteItem1", "onresume");
		if(!CommonUtils.city.equals(""))
			curLocation_text.setText(CommonUtils.city); 
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override  
	protected void onDestroy() {  
		
		if(mLocClient != null)
			mLocClient.stop(); 
		// Polling only starts when no positive latitude was cached, so the callback is removed
		// only in that case and only once a tick has run.
		if(! (CommonUtils.latitude > 0) && cou>0)
			objHandler.removeCallbacks(tasks); 
		super.onDestroy();  
	} 

	void startSearchCurLocation(){
		try{
			if(NetUtils.getNetReceive(this)){
				// A positive cached latitude from an earlier finished() skips the location
				// request; a cached latitude of zero or below counts as no cache.
				if(CommonUtils.latitude > 0){
					latitude = CommonUtils.latitude;
					longitude = CommonUtils.longitude;
				}else{
					//定位服务调用地图接口
					BMapApiApp  myApp = (BMapApiApp)this.getApplication();
					mLocClient = myApp.mLocationClient;
					mLocClient.setTimeSpan(1000);//1秒移动
					mLocClient.setAddrType("detail");
					mLocClient.setCoorType("bd09ll"); //百度
					// A new receive listener is added on every start, including each retry through
					// reSearchCurLocation.
					mLocClient.addRecerveListener(((BMapApiApp)getApplication()).new MyReceiveListenner()); 
					mLocClient.start();
					
					LocationProD = new ProgressDialog(this, R.style.dialogToast);
						LocationProD.setMessage("正在搜索您当前的位置...");
						LocationProD.setCanceledOnTouchOutside(false);
						LocationProD.setCancelable(false); 
						LocationProD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					LocationProD.show();
					
					curLocation_text.setText("搜索中..");
					// post runs the first tick right away; later ticks schedule themselves.
					objHandler.post(tasks);
				}
				
			}else{
				CommonUtils.setToastBottom(getApplicationContext(), "没有找到网络");
				curLocation_text.setText("重定位");
			}
		}catch(Exception e){
			// The spinner is not cancelable, so it must be dismissed here or it would block the
			// screen.
			if(LocationProD!=null){
				LocationProD.dismiss();
				LocationProD=null;
			}
			CommonUtils.setAlertDialog(getApplicationContext(), "e="+e);
		}
	}
	
	// 重新定位当前位置
	void reSearchCurLocation() {
		// 重新准备当前位置搜索
		// reset data
		t=0;cou=0;
		// Resetting t and cou first gives the retry a fresh 20-tick limit; without it cou would
		// already be past 20 and the equality check would never stop the polling.
		try{
			if(NetUtils.getNetReceive(this)){
				if(CommonUtils.latitude > 0){
					latitude = CommonUtils.latitude;
					longitude = CommonUtils.longitude;
				}else{ 
					//定位服务调用地图接口
					BMapApiApp  myApp = (BMapApiApp)this.getApplication();
					mLocClient = myApp.mLocationClient;
					mLocClient.setTimeSpan(1000);//1秒移动
					mLocClient.setAddrType("detail");
					mLocClient.setCoorType("bd09ll"); //百度
					mLocClient.addRecerveListener(((BMapApiApp)getApplication()).new MyReceiveListenner()); 
					mLocClient.start();
					
					LocationProD = new ProgressDialog(this, R.style.dialogToast);
						LocationProD.setMessage("正在搜索您当前的位置...");
						LocationProD.setCanceledOnTouchOutside(false);
						LocationProD.setCancelable(false); 
						LocationProD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					LocationProD.show();
					
					curLocation_text.setText("搜索中..");
					objHandler.post(tasks);
					
				}
			}else{
				CommonUtils.setToastBottom(getApplicationContext(), "没有找到网络");
				curLocation_text.setText("重定位");
			}
		}catch(Exception e){
			if(LocationProD!=null){
				LocationProD.dismiss();
				LocationProD=null;
			}
			CommonUtils.setAlertDialog(getApplicationContext(), "e="+e);
		}
		
	}
	
	public void init() {
		//初始化ui
	    curLocation = (TextView) findViewById(R.id.curlocation);
	    curLocation_text = (Button) findViewById(R.id.curLocation_text);
	    curLocation_text.setOnClickListener(this);
	    
	    searchEdit = (EditText) findViewById(R.id.searchEdit);
	    searchtop = (Button) findViewById(R.id.searchtop);
	    gpsSearch = (Button) findViewById(R.id.aroundsite);
	    searchtop.setOnClickListener(this);
	    gpsSearch.setOnClickListener(this);

	    gridView1 = (GridView) findViewById(R.id.layout1).findViewById(R.id.supplier_grid);
	    // Grid positions line up with telDesc1, which onItemClick indexes by position, so both
	    // arrays must keep the same order and length.
	    gridView1.setAdapter(new ProductLineAdapter(this, product1, 0));
	    gridView1.setOnItemClickListener(this);
	    
		// 分页
		page_left = (ImageView) findViewById(R.id.imageview_0);
	    page_right = (ImageView) findViewById(R.id.imageview_1);
	    
	    TextView contentback = (TextView) findViewById(R.id.contentback);
	    contentback.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				returnDone();
			}
		});

	}

	/*
	 * gps停止，仿百度
	 */
	void stoped() {
		objHandler.removeCallbacks(tasks); 
		if(LocationProD!=null){
			LocationProD.dismiss();
			LocationProD=null;
		} 
		
		curLocation_text.setText("重定位");  
		Toast mToast = Toast.makeText(ServiceSiteItem1.this,"没有找到您的位置, 请重试", Toast.LENGTH_SHORT);
 		mToast.show();
 		
		// Only reached from polling, which runs only after mLocClient was assigned.
		mLocClient.stop(); 
	}
	/*
	 * gps成功停止，仿百度
	 */
	void finished() {
		objHandler.removeCallbacks(tasks); 
		mLocClient.stop(); 
		try{
			//简单json解析  
			String json = CommonUtils.locData;
			// The data must have the shape
			// {"result":{time,error},"content":{"point":{x,y},"radius","addr":{"detail"}}};
			// getString throws on any missing key, and that lands in the catch below.
			JSONObject jo = new JSONObject(json); 
			String result = jo.getString("result");//{"time":"57","error":"161"}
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
				// y is taken as latitude and x as longitude; a value that is not a number throws
				// NumberFormatException, which is also caught.
				latitude = Double.parseDouble(y);
				longitude = Double.parseDouble(x);
				CommonUtils.latitude = latitude;//保存上一次的数据，第二次可以即时定位
				CommonUtils.longitude = longitude;
				CommonUtils.poiContent = detail;
				if(LocationProD!=null){
					LocationProD.dismiss();
					LocationProD=null;
				}
				// getCityCode can throw, for example on a cityCode entry with no ':', so it stays
				// inside the try and a failure shows the retry label.
				getCityCode(detail);
				curLocation.setText(CommonUtils.city);
				curLocation_text.setText(CommonUtils.city); 
		
		 }catch(Exception e){ 
				if(LocationProD!=null){
					LocationProD.dismiss();
					LocationProD=null;
				}
				curLocation_text.setText("重定位"); 
				Toast.makeText(ServiceSiteItem1.this, "请检查网络连接状态", Toast.LENGTH_SHORT).show();
		 }
		
	}
	 
	/**
	 * CommonUtils.cityCode is a comma-separated list of "name:code" pairs. The first name found
	 * anywhere in detail sets city and cityAreaCode; for example, entry "A:01" with detail
	 * containing "A" gives city "A" and code "01". If nothing matches, the earlier values stay
	 * unchanged.
	 */
	void getCityCode(String detail) throws Exception{
		//获取城市
		String[] cityCode = CommonUtils.cityCode.split(",");
		for(String ca:cityCode){
			String c = ca.split(":")[0], a = ca.split(":")[1];
			if(detail.indexOf(c) != -1){
				CommonUtils.city = c;CommonUtils.cityAreaCode = a;
				break;
			}
		} 
		//获取区县
		String[] districtCode = CommonUtils.districtCode.split(",");
		// Same first-substring match over a comma-separated district list; when nothing matches,
		// district keeps its previous value.
		for(String d:districtCode){
			if(detail.indexOf(d) != -1){
				CommonUtils.district = d;
				break;
			}
		}
		
	}
	//返回主界面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean result=false; 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回主界面
			returnDone();
			// Returning true consumes Back, so the activity is not finished; it switches tabs
			// instead.
			result=true;    
		}else{
			result= super.onKeyDown(keyCode, event); 
		}
		return result;
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.searchtop:
				// Clearing location_a before opening the map screen means it does not start from
				// an old selection.
				CommonUtils.location_a = "";
				intent = new Intent();
			    intent.setClass(this, ServiceSiteOfAroundItemizedOverlay.class);
			    startActivity(intent);
			break;
		case R.id.aroundsite: 
				//按下右边的查询按钮
				InputMethodManager imm = (InputMethodManager) getSystemService(  
				                    Context.INPUT_METHOD_SERVICE);  //隐藏软件盘
					if (imm.isActive()) {   
						imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 
									InputMethodManager.HIDE_NOT_ALWAYS);  
					}   
				// The empty check uses the untrimmed text, so input made only of spaces gets
				// through and is stored as an empty string after trim.
				if(searchEdit.getText().toString().equals("")){
					CommonUtils.setToastBottom(this, "请输入搜索关键字");
					return;
				} 
			      CommonUtils.areas = ""; 
				  // The keyword reaches ServiceSiteDetailItem through this static field rather
				  // than the intent, with single quotes removed.
				  CommonUtils.failtureViewVal = searchEdit.getText().toString().trim().replaceAll("'", "");     
			      intent = new Intent();
			      intent.setClass(this, ServiceSiteDetailItem.class);
			      startActivity(intent);
			break;
		case R.id.curLocation_text:
			// Taps only act when the label reads 重定位, which is set after a failure or when there
			// is no network. While searching or after success the city name is shown and taps do
			// nothing.
			if(curLocation_text.getText().toString().equals("重定位"))
				 reSearchCurLocation(); 
			break;
		}
	}

	String[] telDesc1 = {"笔记本", "台式", "服务器", "ThinkPad", "ThinkStation", "ThinkVision"};
	String[] telDesc2 = {"ThinkCentre", "ThinkStation", "NewThinkCentre", "笔记本", "台式", "ThinkPad"};
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(arg0 == gridView1){
			// Clearing the keyword makes the detail screen use only the "type" extra chosen from
			// telDesc1 by grid position.
			CommonUtils.failtureViewVal = "";
			Intent otherIntent = new Intent(this, ServiceSiteDetailItem.class);
			otherIntent.putExtra("type", telDesc1[arg2]);
			startActivity(otherIntent);
		}
		
	}

	public void returnDone() {
		// 返回上一界面
		if(CommonUtils.ServiceSiteReturn.equals("")){
			((RadioButton) MainTabActivity.mainTab.getChildAt(0)).setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_home");
		} else {
			((RadioButton) MainTabActivity.mainTab.getChildAt(CommonUtils.ServiceSiteTab))
							.setChecked(true);
			MainTabActivity.mTabHost.setCurrentTabByTag(
					CommonUtils.ServiceSiteReturn);
		}
		
	}

}
