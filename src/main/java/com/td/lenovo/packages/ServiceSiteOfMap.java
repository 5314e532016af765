/*
 * Shows the user's current position on a map and leads to related screens. onCreate wires the tab
 * buttons, starts the application-wide map manager and launches MyThread, which posts the stored
 * coordinates to handler. handler runs on the main thread, centers the map and adds an OverItemT
 * marker whose tap shows the stored address in a toast. AddAsync wraps a driving or transit search
 * result into static fields of the around screen, then opens a route screen, and returnDone picks
 * the screen to return to from the launching intent's action. locationDetail turns the stored
 * coordinates into an address through a remote geocoder and builds a service-site query URL.
 */
package com.td.lenovo.packages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.td.lenovo.packages.map.RouteDrivingResult;
import com.td.lenovo.packages.map.RouteTransitResult;
import com.td.lenovo.packages.map.SearchDrivingRouthRusultDesc;
import com.td.lenovo.packages.map.SearchRouteResult;
import com.td.lenovo.packages.map.SearchRouthRusultDesc;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ServiceSiteOfMap extends MapActivity {
	TextView sitetableft;
	TextView sitetabright;
	TextView aroundsite;
	
	public static RouteDrivingResult drivingResult = null;
    public static RouteTransitResult routeResult = null;
	static View mPopView = null;
	static MapView mMapView = null;
	/**
	 * Starts as a not-found message; locationDetail overwrites it first with the stripped address
	 * text and then with the service-site query URL.
	 */
	String addressString = "没有找到您的位置";
	String poiContent = "";
	String station_address_ = "";
	String latitude_ = "";
	String longitude_ = "";
	String latLongString;
	GeoPoint startPt = null;
	GeoPoint endPt = null;
	String pcAdress = "";
	String pc_ = "";
	TextView datatext;
	Dialog dlg_;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialogUtil;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	public static final int DIALOG_1_PROGRESSUtil = 11;
	
	/**
	 * Set by handler from each message and read by OverItemT when it builds and matches its
	 * own-position point.
	 */
	double curlatitude;
	double curlongitude;
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so messages from
	 * MyThread are handled on that thread, where touching the MapView is allowed. Coordinates are
	 * scaled to microdegrees: a latitude of 39.9 becomes 39900000.
	 */
	Handler handler = new Handler() {   
		public void handleMessage(Message msg) {   
		curlatitude = msg.getData().getDouble("lat");
		curlongitude = msg.getData().getDouble("lon");
		// A latitude of zero or below skips centering and adds no marker, so the map keeps its
		// default view.
		if(curlatitude	>0)
		{
			GeoPoint point = new GeoPoint((int) (curlatitude * 1E6),
			(int) (curlongitude * 1E6));
			mMapView.getController().setCenter(point);
			mMapView.getController().setZoom(12);
			Drawable mark = ServiceSiteOfMap.this.getResources().getDrawable(
			R.drawable.iconmarka);
			// 设置mark的可视范围大小,这个是必须的
			mark.setBounds(0, 0, mark.getIntrinsicWidth(), mark
			.getIntrinsicHeight());
			// Each message appends one more overlay; nothing here removes earlier ones.
			mMapView.getOverlays().add(
			new OverItemT(mark, ServiceSiteOfMap.this));
		}
	}   
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must precede setContentView; Android rejects window features requested after content is
        // set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.servicesitemap);
        
        // A missing network only raises a toast; setup continues.
        if (!NetUtils.getNetReceive(this)) {
			CommonUtils.setToastBottom(getApplicationContext(), "没有找到网络");
		}
		
		try {
        	sitetableft=(TextView)findViewById(R.id.sitetableft);
            sitetabright=(TextView)findViewById(R.id.sitetabright);
            aroundsite=(TextView)findViewById(R.id.aroundsite);
            sitetabright.setOnClickListener(new OnClickListener(){	
            @Override
            public void onClick(View arg0) {
            	    finish();
           }});
            TextView contentback = (TextView) findViewById(R.id.contentback);
            contentback.setOnClickListener(new OnClickListener() {          
               public void onClick(View v) { 
            	   finish();
               }        
           });
            
           aroundsite.setOnClickListener(new OnClickListener(){	
                @Override
                public void onClick(View arg0) {
               	// Clearing location_a matters because OverItemT.onTap shows the own-position toast
               	// only while it is empty.
               	CommonUtils.location_a="";
               	Intent intent=new Intent();
                intent.setClass(ServiceSiteOfMap.this,ServiceSiteOfAroundItemizedOverlay.class);    
                ServiceSiteOfMap.this.startActivity(intent); 
                finish();
                }});
           
           // The map manager lives on the application object: it is created and initialized with
           // the key once, then started on every create, and initMapActivity receives the started
           // manager before the MapView is looked up.
           BMapApiApp app = (BMapApiApp)this.getApplication();
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
			}
			app.mBMapMan.start();
			// 如果使用地图SDK，请初始化地图Activity
			super.initMapActivity(app.mBMapMan);

			mMapView = (MapView) findViewById(R.id.bdmapView);
			mMapView.setBuiltInZoomControls(true);
			// 设置在缩放动画过程中也显示overlay,默认为不绘制
			mMapView.setDrawOverlayWhenZooming(true);
			
			// MyThread only posts the stored coordinates; centering and the marker happen later in
			// handler, after onCreate has returned.
			new Thread(new MyThread()).start();
			
        } catch (Exception e) {
        	CommonUtils.setAlertDialog(this, "加载数据失败");
        }
		// Replaces the finish listener set inside the try block, so the back label ends up running
		// returnDone instead.
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {          
          public void onClick(View v) {
        	  returnDone();
          }        
       });

		final Button userIcon = (Button) findViewById(R.id.login);
		// A non-empty stored value switches the button to the "my info" label and background.
		String staus = getUserStatus();
		if (!staus.equals("")) {
			userIcon.setText("我的信息");
			userIcon.setBackgroundResource(R.drawable.loginbg);
		}
		userIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Selects the fourth tab radio button and the user-info tab, then closes this
				// screen.
				RadioButton rb = (RadioButton) MainTabActivity.mainTab
						.getChildAt(3);
				rb.setChecked(true);
				MainTabActivity.mTabHost.setCurrentTabByTag("tab_tag_userinfo");
				finish();
			}
		});
	}
	
	/**
	 * Returns the value stored under packagename in the packageValue preferences, or an empty
	 * string when it is absent, empty or reading fails.
	 */
	public String getUserStatus() {
		String staus = "";
		try {
			SharedPreferences preferences = getSharedPreferences("packageValue",
					Context.MODE_PRIVATE);
			staus = preferences.getString("packagename", "");
			if (!staus.equals(""))
				return staus;
		} catch (Exception e) {
			return "";
		}
		return "";
	}
	
	/**
	 * Stops the shared map manager while hidden; onResume restarts it. Both rely on onCreate
	 * having created the manager.
	 */
	protected void onPause() {
		BMapApiApp app = (BMapApiApp)this.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	protected void onResume() {
		BMapApiApp app = (BMapApiApp)this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	MKDrivingRouteResult resDriving;
	MKTransitRouteResult resTransit;
	
	/**
	 * showDialog calls this once per id and reuses the returned dialog on later calls; each case
	 * also shows the dialog itself. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id) {
        switch(id) {
	        case DIALOG_DOWNLOAD_PROGRESS: //线路数据异步处理
	            mProgressDialog = new ProgressDialog(this);
	            mProgressDialog.setMessage("正在加载线路信息....");
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            mProgressDialog.setCancelable(false);
	            mProgressDialog.show();
	            return mProgressDialog;
	        case DIALOG_DOWNLOAD_PROGRESSUtil:
	            mProgressDialogUtil = new ProgressDialog(this);
	            mProgressDialogUtil.setMessage("正在等待定位...");
	            mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            mProgressDialogUtil.setCancelable(false);
	            mProgressDialogUtil.show();
	            return mProgressDialogUtil;
	        // Shares mProgressDialogUtil with the previous case, so the field refers to whichever
	        // of the two dialogs was created last.
	        case DIALOG_1_PROGRESSUtil:
	        	mProgressDialogUtil = new ProgressDialog(this);
	        	mProgressDialogUtil.setMessage("正在定位我周边服务站");
	        	mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	mProgressDialogUtil.setCancelable(false);
	        	mProgressDialogUtil.show();
            return mProgressDialogUtil;
        }
        return null;
    }
	String hoddy="";
	int menucur_=0;
	String[] tela_=null;
	Button mBtnDrive = null;
	Button mBtnTransit = null;
	Button mBtnWalk = null;

	MKSearch mSearch = null;
	AlertDialog.Builder builder=null;
	
	/**
	 * Holds exactly one item, the user's own position at curlatitude and curlongitude, drawn with
	 * the marker passed in.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		/**
		 * Copies of the shared coordinates taken when the overlay is constructed; later changes to
		 * CommonUtils are not seen here.
		 */
		private double mLat1 = CommonUtils.latitude; // point1纬度
		private double mLon1 = CommonUtils.longitude; // point1经度
		
		double[] mLat = null;
		double[] mLon = null;
		private Drawable marker;
		private Context mContext;
		GeoPoint myLocation = null;
		GeoPoint[] moLocation_ = null;
		int pt_ = 0;

		public OverItemT(Drawable marker, Context context) {
			// boundCenterBottom anchors the marker so its bottom centre sits on the point.
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.mContext = context;
			
			 myLocation = new GeoPoint((int) (curlatitude * 1E6),
			(int) (curlongitude * 1E6));
			// 生成当前位置的标示点
			 mGeoList.add(new OverlayItem(myLocation,"我的位置", ""));
			 // populate must run after mGeoList is filled; it makes the overlay read its items
			 // through size and createItem.
			 populate();
		}

		// 在每个标示点旁绘制标题
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Projection pro = mapView.getProjection();
			// Titles are drawn before super.draw, so markers paint over them; each title starts 30
			// pixels left of its point with its baseline at the point, in blue 15-pixel text.
			for (int i = size() - 1; i >= 0; i--) {
				OverlayItem overLayItem = getItem(i);
				String sTitle = overLayItem.getTitle();
				Point p = pro.toPixels(overLayItem.getPoint(), null);

				// 绘制文字内容
				Paint paintText = new Paint();
				paintText.setColor(Color.BLUE);
				paintText.setTextSize(15);
				canvas.drawText(sTitle, p.x - 30, p.y, paintText);
			}

			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}


		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		/**
		 * The tapped item counts as the own position when its latitude in microdegrees equals
		 * curlatitude scaled the same way; longitude is not compared. With location_a empty, the
		 * tap shows the shared poiContent in a toast. Returns true, consuming the tap.
		 */
		public boolean onTap(int i) {
			 pt_=i;
			setFocus(mGeoList.get(i));
			if(mGeoList.get(i).getPoint().getLatitudeE6()==(int) (curlatitude * 1E6)){
				 if(CommonUtils.location_a.equals("")){
						CommonUtils.setToastBottom(ServiceSiteOfMap.this, "我当前的位置：\n" + CommonUtils.poiContent,true);
				}
			}
			return true;
		}

		/**
		 * Defers to the default handling for taps on the map.
		 */
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			return super.onTap(arg0, arg1);
		}
	}
	
	/**
	 * The argument "transit" or "driving" picks which search result is wrapped into the
	 * ServiceSiteOfAroundItemizedOverlay static field that the next screen reads. route stays 0
	 * unless the argument is transit.
	 */
	class AddAsync extends AsyncTask<String, String, String> {
		int route=0;
		@Override
		protected void onPreExecute() {
		super.onPreExecute();
		showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		@Override
		protected String doInBackground(String... aurl) {
			// Stays "no" only when an exception is thrown; an argument other than transit or
			// driving still yields "ok" and leads to the driving screen.
			String resultinfo = "no";
			try {
				if(aurl[0].equals("transit")){
					ServiceSiteOfAroundItemizedOverlay.routeResult = new RouteTransitResult(resTransit);
					CommonUtils.isFromLineSearch = false;
	                route=1;
				}
				else if (aurl[0].equals("driving")){
					ServiceSiteOfAroundItemizedOverlay.drivingResult = new RouteDrivingResult(resDriving);
					CommonUtils.isFromLineSearch = false;
					route=0;
				}
				resultinfo = "ok";
			} catch (Exception e) {}
				return resultinfo;
			}
			@Override
			protected void onProgressUpdate(String... progress) {
			
			}
			@Override
			protected void onPostExecute(String result) {
				// route 1 opens the transit result list; any other value opens the driving
				// description.
				if (result.equals("ok")) {
		            if(route==1){
		            	Intent it = new Intent(ServiceSiteOfMap.this, SearchRouteResult.class);
		                startActivity(it);
		            }
		            else {
		            	Intent it = new Intent(ServiceSiteOfMap.this, SearchDrivingRouthRusultDesc.class);
		                startActivity(it);
					}
				}
				
				// Runs for both outcomes, so the spinner shown in onPreExecute is always closed.
				dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			}
	} 
	
	/**
	 * Splits tel on slashes into a single-choice list of numbers, preselecting the index chosen
	 * last time.
	 */
	private void ShowLoginDialog(String tel) {
		tela_ = tel.split("/");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// hoddy stays empty until an item is clicked; the confirm button checks it before
				// building a tel: intent.
				hoddy = tela_[which];
				menucur_ = which;
			}
		};
		
		builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setSingleChoiceItems(tela_, menucur_, listener);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!hoddy.equals("")) {
							Intent callIntent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + hoddy));
						}
					}
				});
		
		builder.create();
		builder.show();
		
	}
	
	public void locationDetail(){
		// Any exception, such as a missing tag or fewer than five address pieces, ends the method
		// silently, with the fields left as far as they were assigned.
		try {
			String urlPath = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q="
					+ String.valueOf(CommonUtils.latitude) + ","
					+ String.valueOf(CommonUtils.longitude);
			String srcXml = LUtils.getJsonOfArray(urlPath);
			// The offset 9 is the length of "<address>", so the text between the first opening tag
			// and the last closing tag is kept; spaces in it become line breaks.
			poiContent = srcXml.substring(srcXml.indexOf("<address>") + 9,
					srcXml.lastIndexOf("</address>"));
			poiContent = poiContent.replace(" ", "\n");
			// Keeps the part from CountryNameCode up to AddressDetails and strips tag names and
			// angle brackets, leaving the element values separated by slashes.
			srcXml = srcXml.substring(srcXml.indexOf("CountryNameCode"),
					srcXml.length());
			srcXml = srcXml.substring(0, srcXml.indexOf("AddressDetails"))
					.replaceAll("CountryNameCode", "").replaceAll("Country", "")
					.replaceAll("AdministrativeArea", "")
					.replaceAll("Locality", "")
					.replaceAll("DependentLocality", "")
					.replaceAll("Thoroughfare", "").replaceAll("Dependent", "")
					.replaceAll("Name", "")
					.replaceAll("AdministrativeArea", "")
					.replaceAll("AddressDetails", "").replaceAll(">", "")
					.replaceAll("<", "").replaceAll("//////", "");
			addressString = srcXml;

			// Pieces 2, 3 and 4 are used as region, city and county; for stripped text x/y/R/C/K
			// they are R, C and K.
			String[] addressString_ = addressString.split("/");
			poiContent = addressString_[2] + addressString_[3]
					+ addressString_[4];
			String url = "http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q="
					+ String.valueOf(CommonUtils.latitude)
					+ ","
					+ String.valueOf(CommonUtils.longitude);
			String dataJson = LUtils.getJsonOfArray(url);
			// The third comma-separated field of the CSV answer, with quotes removed, replaces the
			// address and is published in CommonUtils.poiContent for OverItemT's toast.
			poiContent = dataJson.split(",")[2].replaceAll("\"", "");
			CommonUtils.poiContent = poiContent;

			String region = "";
			String city = "";
			String county = "";

			if (addressString_[2] != null) {
				region = addressString_[2];
			}
			if (addressString_[3] != null) {
				city = addressString_[3];
			}
			if (addressString_[4] != null) {
				county = addressString_[4];
			}
			// Each parameter is URL-encoded on its own; the finished URL is kept in addressString.
			String url_ = LUtils.HttpRootPath + "servicesitearound.php";
			url_ += "?region=" + URLEncoder.encode(region);
			url_ += "&city=" + URLEncoder.encode(city);
			url_ += "&countyx=" + URLEncoder.encode(county);
			addressString = url_;
		} catch (Exception err) {
		}
	}
	
	/**
	 * Back runs returnDone and consumes the key; other keys keep the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		if(CommonUtils.UserinfoReturn.equals("")){
			returnDone();
		} else {
			returnDone();
		}
			return true;
	    }else{  
	    	return super.onKeyDown(keyCode, event);          
	    }        
	}
	
	/**
	 * Runs on its own thread and only copies the shared coordinates into a message for handler.
	 */
	class MyThread implements Runnable{
		   public void run(){
		     Message msg = new Message();   
		     Bundle data = new Bundle();   
		     data.putDouble("lat", CommonUtils.latitude);
		     data.putDouble("lon", CommonUtils.longitude);
		     msg.setData(data);   
		     handler.sendMessage(msg);   
		   }
	}
	
	/**
	 * Actions com.map.show and com.driving.map.show open the matching route description screen and
	 * leave this one open; any other action closes this screen.
	 */
	public void returnDone() {
		Intent it = getIntent();
        if ("com.map.show".equals(it.getAction())) {
        	Intent it_ = new Intent(ServiceSiteOfMap.this, SearchRouthRusultDesc.class);
            startActivity(it_);
           
        } else if("com.driving.map.show".equals(it.getAction())){
        	Intent it_ = new Intent(ServiceSiteOfMap.this, SearchDrivingRouthRusultDesc.class);
            startActivity(it_);
        }
        else {
            finish();
        }
	}
}
