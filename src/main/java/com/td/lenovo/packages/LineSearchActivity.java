/*
 * Shows driving and public transit routes from the device position in CommonUtils to a destination
 * taken from the launching intent. onCreate builds the start and end nodes, the views and an
 * MKSearch bound to the shared BMapManager, then shows a progress dialog. onStart reverse-geocodes
 * the destination and onResume asks for a driving route. Search results arrive in the
 * MKSearchListener, which passes them through the handler as message 273 (driving) or 272
 * (transit). A driving result fills the text view and then starts the transit search, whose result
 * fills the expandable list. The route results are kept in static fields that
 * LineSearchMapActivity reads when it draws a route.
 */
package com.td.lenovo.packages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.lenovo.td.adapter.ExpandableAdapter;
import com.td.lenovo.packages.map.RouteDrivingResult;
import com.td.lenovo.packages.map.RouteTransitResult;
import com.td.lenovo.packages.util.CommonUtils;

public class LineSearchActivity extends Activity implements OnCheckedChangeListener,OnClickListener{

   
	/**
	 * Dialog ids that showDialog and dismissDialog pass to onCreateDialog.
	 */
	public static final  int DIALOG_DOWNLOAD_PROGRESS=0;
	public static final int DIALOG_DATA_PROGRESS=1;
	/**进度条*/
	private ProgressDialog mProgressDialog;
	/*驾车*/
	TextView textDriving;
	
	String pcAdress="";
	/**
	 * Holds "province,city" from the last successful reverse geocode and stays empty until then;
	 * the handler takes the part after the comma as the transit city.
	 */
	String pc_="";
	
	/**驾车路线地图显示按钮*/
	Button bnDriveMapShow;	
	/*定义起始地址*/
	GeoPoint startPt=null;
	
	/*定义目标地址*/
	GeoPoint endPt=null;	
	
	/*是否完成搜索标志*/
    boolean isFinishedSearch=false;
	/*搜索实例*/
	MKSearch mSearch=null;	
	
	/**
	 * Panel with the driving text, visible while the driving radio button is checked.
	 */
	private LinearLayout layout_driving;
	
	/** 列表 */
	public ExpandableListView expandableListView;

	/** 查询结果 */
	public static MKTransitRouteResult resTransit;

	/*当前结果的类*/
	public static RouteTransitResult routeResult;
	
	/*驾车*/
	public static MKDrivingRouteResult resDriving;
	/**
	 * Static so that LineSearchMapActivity can read the parsed results without them being passed
	 * in the intent.
	 */
	public static RouteDrivingResult drivingResult;
	
	private RadioGroup radioGroup;
	private RadioButton radioButton_trans,radioButton_drive;
	
	
	/*终点*/
	MKPlanNode enNode;
	/*出发点*/
	MKPlanNode stNode;
	
	/*详细内容*/
	private String textDrivingDetail = "";
	
	/**
	 * These three build the custom progress dialog in onCreateDialog.
	 */
	private LayoutInflater layoutInflater = null;
	private LinearLayout myLayout = null;
	private Dialog dlg = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.line_search);		
		Log.i(">>>>>>>>>", "oncreate");
		// Order matters: the search data supplies startPt and both nodes, initMap creates mSearch,
		// and only after both can the reverse geocode below run.
		initSrearchData();
		initView();
		initMap();
		// The dialog stays up until the driving search fails or the handler finishes a message.
		showDialog(DIALOG_DATA_PROGRESS);
        	mSearch.reverseGeocode(startPt);
	}
	
	@Override
	protected void onStart() {
		/*获取目的地地址*/
		super.onStart();
		// onStart runs each time the activity becomes visible again, so the destination is
		// geocoded again on each return.
		mSearch.reverseGeocode(endPt);
		Log.i(">>>>>>>>>", "onstart");				
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(">>>>>>>>>", "onResume");		
		// onPause stopped the shared map manager; it runs again before the search.
		((BMapApiApp)this.getApplication()).mBMapMan.start();
		// The city arguments are left empty and the two nodes carry the coordinates; the search
		// runs again on every resume.
		mSearch.drivingSearch("", stNode, "", enNode);
	}
	
	

	@Override
	protected void onPause() {
		/*释放地图*/
		BMapApiApp app=(BMapApiApp)this.getApplication();
		// Stops the shared map manager. onResume, here and in LineSearchMapActivity, starts it again.
		app.mBMapMan.stop();		
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Local that shadows the field; it is returned for the download id and stays null for
		// unknown ids.
		Dialog mProgressDialog=null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			this.mProgressDialog = new ProgressDialog(this);
			this.mProgressDialog.setMessage("正在加载信息....");
			this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mProgressDialog.setCancelable(false);
			this.mProgressDialog.show();
			mProgressDialog = this.mProgressDialog;
			break;

		case DIALOG_DATA_PROGRESS:		
			layoutInflater = (LayoutInflater) LineSearchActivity.this.getSystemService(LineSearchActivity.this.LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(R.layout.maplineroundprogress, null);
			dlg = new AlertDialog.Builder(LineSearchActivity.this).create();
	        dlg.show();
	        // The content is replaced after show() because the AlertDialog installs its own layout
	        // when first shown and would overwrite an earlier one.
	        dlg.getWindow().setContentView(myLayout);
	        return dlg;

		default:
			break;
		}
		return mProgressDialog;
	}

	void initView(){
		
		bnDriveMapShow=(Button)findViewById(R.id.drivemapShow);
		textDriving=(TextView)findViewById(R.id.drivingText);
		layout_driving = (LinearLayout)findViewById(R.id.layout_driving);
		radioButton_trans = (RadioButton)findViewById(R.id.radiobn_trans);
		radioButton_drive =(RadioButton)findViewById(R.id.radiobn_drive);
		radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		expandableListView = (ExpandableListView) findViewById(R.id.ExpandableListView01);
		
		bnDriveMapShow.setOnClickListener(this);
		
		// Checked buttons start with white text, matching what onCheckedChanged does later.
		if (radioButton_drive.isChecked()) {
			radioButton_drive.setTextColor(Color.WHITE);
		}
		if (radioButton_trans.isChecked()) {
			radioButton_trans.setTextColor(Color.WHITE);
		}
		
		TextView contentback = (TextView) findViewById(R.id.contentback2);
		contentback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	void initSrearchData(){		
		
				// CommonUtils holds degrees and GeoPoint takes integer microdegrees; for example,
				// 30.5 and 120.25 become 30500000 and 120250000, and the cast drops any fraction.
				startPt = new GeoPoint((int) (CommonUtils.latitude * 1e6),
						(int) (CommonUtils.longitude * 1e6));
								
				/*公交结果的出发点*/
				stNode=new MKPlanNode();		
				stNode.pt=startPt;
				
				/*查询目的地，商户坐标点*/
				Intent intent = getIntent();
				// This action sends the destination as decimal strings in degrees; parseDouble
				// throws if either extra is missing or not a number.
				if("com.from.productline".equals(intent.getAction())){
					String descLat = intent.getExtras().getString("lat");
					String descLng = intent.getExtras().getString("lng");
					Double descLat1 = Double.parseDouble(descLat);
					Double descLng1 = Double.parseDouble(descLng);
					endPt=new GeoPoint((int)(descLat1*1e6),(int)(descLng1*1e6));	
				}
				// This action sends the destination already in microdegrees. With any other action
				// endPt stays null and so does enNode.pt.
				if("com.from.aroundsearch".equals(intent.getAction())){					
						int descLat = intent.getExtras().getInt("lat");
						int descLng = intent.getExtras().getInt("lng");						
						endPt=new GeoPoint(descLat,descLng);				
				}
	
                /*公交结果的终点点*/
				enNode = new MKPlanNode();
				enNode.pt = endPt;			
	}
	
/**
 * Creates the application's BMapManager only when none exists, so the activities share one
 * instance, then starts it and binds a new MKSearch whose callbacks drive this screen.
 */
void initMap(){
	BMapApiApp app = (BMapApiApp)this.getApplication();
	
	if(app.mBMapMan==null){
		app.mBMapMan=new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey,new  BMapApiApp.MyGeneralListener());		
	}
	app.mBMapMan.start();

	 /**
	 * 初始化MKSearch，并设置MKSearchListener
	 */
	mSearch = new MKSearch();
	mSearch.init(app.mBMapMan, new MKSearchListener() {
		/*
		 *	公交查询结果
		 */
		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			
			// By the time a transit result arrives, the handler has already dismissed the dialog
			// after the driving result, so this path only shows a toast.
			if(error!=0||res==null){
				Toast.makeText(LineSearchActivity.this, "抱歉，公交方案未找到结果", Toast.LENGTH_SHORT).show();
				return;				
			}
			else{			
				resTransit = res;
	     	    Message msg = new Message();
				msg.what = 272;
				// The results are passed to the handler as messages, which builds the views from
				// them.
				handle.sendMessage(msg);
			}
		
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			if(error!=0||res==null){
				Toast.makeText(LineSearchActivity.this, "抱歉，驾车方案未找到结果", Toast.LENGTH_SHORT).show();
				// Without a driving result no message reaches the handler and the transit search
				// is never started, so the dialog is closed here.
				dismissDialog(DIALOG_DATA_PROGRESS);
				return;  			
			}
			else{ 
				resDriving = res;
				Message msg = new Message();
				msg.what = 273;
				handle.sendMessage(msg);										
			}
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
	    	  // On failure pc_ keeps its earlier value, so the handler may fall back to
	    	  // CommonUtils.city.
	    	  if(error != 0||res==null){
	    		  Toast.makeText(LineSearchActivity.this,"抱歉，具体位置未找到结果",Toast.LENGTH_SHORT).show();     		     		 
	         	}
	    	  else{
	    		  MKGeocoderAddressComponent components=res.addressComponents;	    		 		    		 
	    		  // For example, province "Hebei" and city "Shijiazhuang" give
	    		  // "Hebei,Shijiazhuang", and split(",")[1] later yields "Shijiazhuang".
	    		  pc_=components.province+","+components.city;   		  
	    	  }
		}

		// The following callbacks are for searches this screen does not request, so most are left
		// empty.
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
		}
		

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			if (error != 0 || res == null) {
				Toast.makeText(LineSearchActivity.this, "抱歉，Walking未找到结果", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int error) {
			
		}
	});
	// Reverse-geocodes the current position, the same point as startPt, so pc_ can hold the start
	// city.
	mSearch.reverseGeocode(new GeoPoint((int)(CommonUtils.latitude*1E6),(int)(CommonUtils.longitude*1E6)));
}
	
/**
 * Created in a field initializer, so it is bound to the thread that builds the activity, and the
 * view updates below run there.
 */
Handler handle=new Handler(){
	public void handleMessage(final Message mm) {			
		// The results below are the latest route results, which the around map takes from here.
		CommonUtils.isFromLineSearch = true;
		switch (mm.what) {
		case 272:		
			Log.e("e", "公交查询成功");
			// Wraps the transit result and lists its plans in the expandable list.
			routeResult = new RouteTransitResult(resTransit);
			ExpandableAdapter baseAdapter=new ExpandableAdapter(LineSearchActivity.this,routeResult);
			expandableListView.setAdapter(baseAdapter);
			break;
		case 273:
			Log.e("e", "驾车查询成功");
			drivingResult = new RouteDrivingResult(resDriving);
			textDrivingDetail = drivingResult.getRouteDescripe();
			// An empty description means there is nothing to draw, so the map button is hidden.
			if (textDrivingDetail.equals("")) {				
				bnDriveMapShow.setVisibility(View.INVISIBLE);
			}
			textDriving.setText(textDrivingDetail);
			/*驾车结果之后查询公交方案，优先使用反向地理编码得到的城市*/
			if (!pc_.equals("") && pc_ != null) {
				// Transit search needs a city name; the reverse geocode city is used first, with
				// CommonUtils.city as the fallback.
				mSearch.transitSearch(pc_.split(",")[1], stNode, enNode);
			}
			else{
				mSearch.transitSearch(CommonUtils.city, stNode, enNode);
			}
			
			
			break;

		default:
			break;
		}			
		// Reached after either message, so the progress dialog closes once the driving result has
		// been shown.
		dismissDialog(DIALOG_DATA_PROGRESS);
			
	};		
};


/**
 *  RadioGroup的监听事件
 */
@Override
public void onCheckedChanged(RadioGroup group, int checkedId) {
	// Each button is checked independently: the selected one turns white and shows its own panel,
	// and the other turns black.
	if (radioButton_drive.getId() == checkedId) {
		radioButton_drive.setTextColor(Color.WHITE);
		layout_driving.setVisibility(View.VISIBLE);
		expandableListView.setVisibility(View.INVISIBLE);
	}
	else{
		radioButton_drive.setTextColor(Color.BLACK);
	}
	if (radioButton_trans.getId() == checkedId) {
		radioButton_trans.setTextColor(Color.WHITE);
		layout_driving.setVisibility(View.INVISIBLE);
		expandableListView.setVisibility(View.VISIBLE);
	}
	else{
		radioButton_trans.setTextColor(Color.BLACK);
	}
}


@Override
public void onClick(View v) {
	switch(v.getId()){
	
	
	case R.id.drivemapShow:
		// LineSearchMapActivity draws the route from the static drivingResult, and index 0 picks
		// the first route of its first plan.
		Intent it = new Intent(this, LineSearchMapActivity.class);
		it.setAction("com.driving.map.show");
		it.putExtra("index", 0);
		startActivity(it);
		break;
	
	}
	
}


/**
 * 数据处理线程
 */

class AddAsync extends AsyncTask<String, String, String>{
	
	/**
	 * 1 after a transit conversion and 0 after a driving one; a kind matching neither still
	 * returns "ok" with route left at 0.
	 */
	int route = 0;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected  String doInBackground(String... urls) {
		// Stays "no" if the conversion throws, since the exception is caught and the assignment to
		// "ok" is skipped.
		String status = "no";
		try {			
			/*转换公交方案结果*/
			if(urls[0].equals("transit")){
				routeResult=new RouteTransitResult(resTransit);
				route = 1;
			}
			/*转换驾车方案结果*/
			else if (urls[0].equals("driving")) {				
				drivingResult=new RouteDrivingResult(resDriving);
				route = 0;
			}
			
			status = "ok";
		} catch (Exception e) {
		}
		return status;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		
		
	}

	
	@Override
	protected void onPostExecute(String status) {
		// On "ok", a transit run prints each plan title with its description and refills the list,
		// and a driving run stores its description text.
		if(status.equals("ok")){
			if(route == 1){
				for (int i=0;i<routeResult.getbustitle().length;i++){
					System.out.println(routeResult.getbustitle()[i]+routeResult.getRouteDescripe(i)+"/n");
				}
				expandableListView.setAdapter(new ExpandableAdapter (LineSearchActivity.this,routeResult));
			}
			if (route == 0) {
				textDrivingDetail = drivingResult.getRouteDescripe();
			}
		}
		// Dismissed whether the conversion worked or not.
		dismissDialog(DIALOG_DATA_PROGRESS);
	}	
}

}
