/*
 * Shows the user's position and nearby service stations on a Baidu MapView, loads station lists
 * from a JSON endpoint, and starts route searches towards a tapped station. onCreate builds the
 * views, then initMap sets up the shared map manager, the marker icons and the MKSearch listener,
 * and starts a reverse geocode of the current fix; downData then centres the map and either loads
 * stations or draws a station passed in the intent. Station data lives in three parallel
 * ';'-separated strings (latitude_, longitude_, station_address_), and OverItemT splits them when
 * it is constructed, so they must be filled before overlays are added. Tapping a station opens a
 * popup for dialing, routing or closing; driving and transit results go through AddAsync into
 * static fields that LineSearchActivity and this screen read. onStart replaces all overlays with a
 * transit or driving plan when the intent action asks for one.
 */
package com.td.lenovo.packages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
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
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.lenovo.td.adapter.ProductLineAdapter;
import com.td.lenovo.packages.map.RouteDrivingResult;
import com.td.lenovo.packages.map.RouteTransitResult;
import com.td.lenovo.packages.map.SearchDrivingRouthRusultDesc;
import com.td.lenovo.packages.map.SearchRouthRusultDesc;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceSiteOfAroundItemizedOverlay extends MapActivity implements
		View.OnClickListener {
	/**
	 * Static so other screens can reach the last route results: drivingResult is read in
	 * "com.driving.map.show" mode and routeResult in "com.map.show" mode, and AddAsync overwrites
	 * both.
	 */
	public static RouteDrivingResult drivingResult = null;
	public static RouteTransitResult routeResult = null;
	private static View mPopView = null;
	/**
	 * Assigned in initMap; every overlay step uses it, so initMap must run before downData or
	 * initStationData.
	 */
	private static MapView mMapView = null;// 百度地图mpaview

	/**
	 * Ids passed to showDialog and built in onCreateDialog; 10 and 11 both fill
	 * mProgressDialogUtil, and 1 is the custom-layout route progress that the search listener and
	 * AddAsync dismiss.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	public static final int DIALOG_1_PROGRESSUtil = 11;

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static final int DIALOG_DATA_PROGRESS = 1;

	private TextView aroundsite;

	private LinearLayout pdtTextLayout = null;

	private Button bn_searchAll;

	private TextView sitetableft,
			sitetabright;

	private TextView contentback;

	private TextView pdttext;

	private TextView pdtselect;

	/**
	 * Copied from CommonUtils in initMap; OverItemT places the own-position item here, and onTap
	 * compares against curlatitude to tell an own-position tap apart.
	 */
	private double curlatitude, curlongitude;

	private String addressString = "没有找到您的位置";
	/**
	 * Parallel strings with one ';'-terminated entry per station, e.g. two stations give latitude_
	 * "39.9;40.1;" and station_address_ "record1;record2;"; entry i of each belongs to the same
	 * station.
	 */
	private String poiContent = "", station_address_ = "", latitude_ = "",
			longitude_ = "";
	/**
	 * startPt is always the current fix, set in downData; endPt is set by a popup's "to here"
	 * action; both become MKPlanNode points in the route searches.
	 */
	private GeoPoint startPt = null, endPt = null; // 开始和结束店的经纬度GeoPoint
	/**
	 * pc_ is "province,city" from onGetAddrResult; transit searches use the part after the comma,
	 * so while it is still "" the split throws and SearchButtonProcess only prints the exception.
	 */
	private String pcAdress = "", pc_ = ""; // 当前城市和省级城市
	private String latLongString; // 当前提示字符

	/**
	 * Display labels for the product picker; index i must match telDesc[i], which is sent as the
	 * "type" query value, so both arrays keep the same length and order.
	 */
	private String[] repairDesc = { "联想笔记本", "ThinkPad笔记本", "联想台式机",
			"New ThinkCentre", "联想服务器", "ThinkStation", "ThinkVision显示器",
			"ThinkCentre台式机" };
	private String[] telDesc = { "笔记本", "ThinkPad", "台式", "NewThinkCentre",
			"服务器", "ThinkStation", "ThinkVision", "ThinkCentre" };
	/**
	 * telDate is the chosen product type for the station query ("" sends type=0); hoddyDesc holds
	 * the chosen label until confirmed.
	 */
	private String telDate = "", hoddyDesc = "";
	/**
	 * -1 means no row is preselected in the single-choice dialog.
	 */
	private int menucurDesc_ = -1;

	/**
	 * Filled by the search listener right before AddAsync reads them in its background step.
	 */
	private MKDrivingRouteResult resDriving = null;
	private MKTransitRouteResult resTransit = null;

	/**
	 * marker is the own-position icon and markerother the station icon; initMap gives both the
	 * bounds of marker.
	 */
	private Drawable marker = null, markerother = null; // 自定义图标
	/**
	 * Non-null only while the product popup is open; onKeyDown and the product clicks use it as
	 * the open/closed toggle.
	 */
	View view2 = null;

	/**
	 * These labels must equal the literals compared in SearchButtonProcess; mothedhoddy starts as
	 * the driving label, so confirming without choosing searches by car.
	 */
	private String[] mothed_ = { "驾车搜索", "公交搜索" };
	private String mothedhoddy = "驾车搜索";
	private int mothedmenucur_ = 0;

	private MKSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用

	private ProgressDialog mProgressDialog, mProgressDialogUtil;

	private Dialog dlg = null;
	Dialog dlg_;
	private LayoutInflater layoutInflater = null;
	private LinearLayout myLayout = null;
	LinearLayout layout_pop;

	AlertDialog.Builder builder = null;
	String hoddy = "";
	TextView datatext;
	int menucur_ = -1;

	private ServiceSiteOfAroundItemizedOverlay serviceSite = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initViewData, which attaches listeners to the fields it fills.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicesitemaparound);
		initView();
		initViewData();

		// A missing network only shows a toast; map setup and loading are still attempted.
		if (!NetUtils.getNetReceive(ServiceSiteOfAroundItemizedOverlay.this)) {
			CommonUtils.setToastBottom(getApplicationContext(), "没有找到网络");
		}

		
		try {
			// initMap comes first because downData needs mMapView and both markers; an exception
			// from either is printed and the map stays as it is.
			initMap(0);
			downData();
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so a route overlay from the intent is redrawn
		// each time.
		showLineSearchOnMap(); // 地图切换
	}

	@Override
	protected void onResume() {
		// The cast requires the application class to be BMapApiApp; the map manager is started
		// here and stopped in onPause.
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		BMapApiApp app = (BMapApiApp) this.getApplication();
		app.mBMapMan.stop();
		super.onPause();
	}

	/** 初始化定义控件 */
	void initView() {
		this.layout_pop = (LinearLayout) findViewById(R.id.layout_pop);
		this.sitetableft = (TextView) findViewById(R.id.sitetableft);
		this.bn_searchAll = (Button) findViewById(R.id.bn_searchAll);
		this.aroundsite = (TextView) findViewById(R.id.aroundsite);
		this.pdtTextLayout = (LinearLayout) findViewById(R.id.pdttextlayout);
		this.pdttext = (TextView) findViewById(R.id.pdttext);
		this.pdtselect = (TextView) findViewById(R.id.pdtselect);
		this.contentback = (TextView) findViewById(R.id.contentback);
	}

	/**
	 * 初始化数据 *
	 */
	void initViewData() {
		bn_searchAll.setOnClickListener(this);
		aroundsite.setOnClickListener(this);
		pdttext.setOnClickListener(this);
		pdtselect.setOnClickListener(this);
		contentback.setOnClickListener(this);
	}

	/** 初始化地图服务信息 */
	void initStationData(int resetFlag, int city_area) {
		// resetFlag 1 empties the collected strings so a new query replaces the stations; with 0
		// the results are appended to what is already there.
		if (resetFlag == 1) {
			this.station_address_ = "";
			this.latitude_ = "";
			this.longitude_ = "";
		}

		// Builds the URL and fetches JSON off the UI thread; parsing, overlay creation and dialog
		// handling run in onPostExecute on the UI thread.
		AsyncTask<Integer, Void, String> at_ = new AsyncTask<Integer, Void, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showDialog(DIALOG_1_PROGRESSUtil);
			}

			@Override
			protected String doInBackground(Integer... params) {
				// E.g. cityAreaCode "" and no product chosen give "...?area=&type=0", plus
				// "&key=<district>" only when city_area is 0; the "search all" button passes 1,
				// which drops the district key.
				String url = CommonUtils.stationUrl + "?";
				url += "area=";
				if (!CommonUtils.cityAreaCode.equals("")) {
					url += CommonUtils.cityAreaCode;
				}
				url += "&type=";
				if (!telDate.equals("")) {
					// The one-argument URLEncoder.encode uses the platform default charset, while
					// the district key is encoded as UTF-8.
					url += URLEncoder.encode(telDate);
				} else {
					url += 0;
				}
				if (params[1] == 0) {
					try {
						url += "&key="
								+ URLEncoder.encode(CommonUtils.district,
										"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				String jsonStr = "";
				try {
					// On any fetch exception jsonStr stays "", which onPostExecute treats as no
					// data.
					jsonStr = LUtils.getJsonOfArray(url);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return jsonStr;
			}

			@Override
			protected void onPostExecute(String jsonStr) {
				// "" and the literal "false" both mean no stations; the overlays are still added
				// afterwards with whatever strings remain.
				if (!jsonStr.equals("") && !jsonStr.equals("false")) {
					try {
						JSONArray jArray = new JSONArray(jsonStr);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = (JSONObject) jArray.get(i);
							// Only entries with both lat and lng non-empty are kept, so the three
							// strings gain entries together and stay aligned.
							if (!CommonUtils.clearStringOfNull(
									json_data.get("lat").toString()).equals("")
									&& !CommonUtils
											.clearStringOfNull(
													json_data.get("lng")
															.toString())
											.equals("")) {
								String station_id = json_data.get("stationcode")
										.toString();
								String station_address = json_data.get(
										"address").toString();
								String station_tel = json_data.get("phone")
										.toString();
								String business = json_data.get("business")
										.toString();
								String service_time = json_data.get(
										"service_time").toString();
								String service_time_desc = json_data.get(
										"service_time_desc").toString();
								station_id = CommonUtils
										.clearStringOfNull(station_id);
								station_address = CommonUtils
										.clearStringOfNull(station_address);
								station_tel = CommonUtils
										.clearStringOfNull(station_tel);
								business = CommonUtils
										.clearStringOfNull(business);
								service_time = CommonUtils
										.clearStringOfNull(service_time);
								service_time_desc = CommonUtils
										.clearStringOfNull(service_time_desc);
								// Fields are joined by "\n" in the order id, address, phone,
								// products, hours, so the phone is always the third line, which
								// the popup's dial handler depends on; a ';' inside a field would
								// split one record into two and shift the alignment with the
								// coordinates.
								station_address_ += "维修站编号:" + station_id
										+ "\n地址:" + station_address + "\n电话:"
										+ station_tel + "\n支持产品:" + business
										+ "\n服务时间:" + service_time
										+ service_time_desc + ";";
								latitude_ += json_data.get("lat").toString()
										+ ";";
								longitude_ += json_data.get("lng").toString()
										+ ";";
							}
						}
					} catch (Exception e) {
						// Stations appended before the failing entry are kept and still drawn
						// below.
						Log.e("异常信息:", "解析异常" + e.getMessage());
					}
				} else {
					dismissDialog(DIALOG_1_PROGRESSUtil);
				}
				// Once, after the loop: the own position and every station collected, also when
				// none came back.
				mMapView.getOverlays().add(
						new OverItemT(marker,
								ServiceSiteOfAroundItemizedOverlay.this, 0));
				// The flag 1 overlay holds one item per station with the record as its snippet;
				// the flag 0 overlay holds the own position.
				mMapView
						.getOverlays()
						.add(new OverItemT(
								markerother,
								ServiceSiteOfAroundItemizedOverlay.this,
								1));
				mMapView.invalidate();
				dismissDialog(DIALOG_1_PROGRESSUtil);
			}
		};
		at_.execute(new Integer[] { resetFlag, city_area });
	}

	/**
	 * 下载服务 *
	 */
	void downData() {
		// An empty location_a is the normal nearby-stations mode; coordinates become GeoPoint
		// microdegrees, e.g. 39.915 becomes 39915000.
		if (CommonUtils.location_a.equals("")) {
			GeoPoint point = new GeoPoint(
					(int) (CommonUtils.latitude * 1000000),
					(int) (CommonUtils.longitude * 1000000));
			this.startPt = point;
			mMapView.getController().setCenter(point);
			mMapView.getController().setZoom(12);
			// Arriving from the station detail screen draws just that station from the intent
			// extras instead of downloading; the static flag is reset so the next visit loads
			// normally. The trailing ';' gives the strings the same form initStationData builds.
			if (ServiceSiteContent.isFromContentAct) {
				Intent intent = getIntent();
				Bundle b = new Bundle();
				b = intent.getExtras();
				this.latitude_ = b.getString("lat") + ";";
				this.longitude_ = b.getString("lng") + ";";
				this.station_address_ = b.getString("station_info");
				ServiceSiteContent.isFromContentAct = false;
				// Cleared first so a repeated call does not stack duplicate overlays.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(
						new OverItemT(marker,
								ServiceSiteOfAroundItemizedOverlay.this, 0));
				mMapView.getOverlays().add(
						new OverItemT(markerother,
								ServiceSiteOfAroundItemizedOverlay.this, 1));
				mMapView.getController().setZoom(12);
				mMapView.invalidate();
			} else
				initStationData(0, 0);

			pdtTextLayout.setVisibility(View.VISIBLE);
		} else {
			// location_a holds parts separated by "@@" whose second part is "lat:lng", e.g.
			// "info@@39.9:116.4" centres on 39.9, 116.4; startPt still stays at the user's fix and
			// the product bar is hidden.
			String[] location_b = CommonUtils.location_a.split("@@");
			double curlatitude_ = Double.parseDouble(location_b[1].split(":")[0]);
			double curlongitude_ = Double.parseDouble(location_b[1]
					.split(":")[1]);
			GeoPoint point = new GeoPoint((int) (curlatitude_ * 1000000),
					(int) (curlongitude_ * 1000000));
			this.startPt = new GeoPoint((int) (CommonUtils.latitude * 1000000),
					(int) (CommonUtils.longitude * 1000000));
			mMapView.getController().setCenter(point);
			mMapView.getController().setZoom(11);
			pdtTextLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化地图基本信息
	 */
	void initMap(int clearOverlays) {
		// The map manager is created once and kept on the application object, so later activities
		// reuse it.
		BMapApiApp app = (BMapApiApp) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new BMapApiApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bdmapView);
		mMapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控
		mMapView.setDrawOverlayWhenZooming(true);
		// 用给定的overlay来绘制图标
		marker = getResources().getDrawable(R.drawable.position_myself_icon);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		// 服务站
		markerother = getResources()
				.getDrawable(R.drawable.position_other_icon);
		// Station icons take the own-position icon's intrinsic size, so both markers are drawn the
		// same size.
		markerother.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());

		this.curlatitude = CommonUtils.latitude;
		this.curlongitude = CommonUtils.longitude;

		mMapView.invalidate();
		// onCreate passes 0, so existing overlays are kept there.
		if (clearOverlays == 1)
			mMapView.getOverlays().clear();
		// Driving and transit callbacks store the result and start AddAsync; walking draws its
		// first route directly; the address callback refreshes pc_. The other callbacks ignore
		// their results.
		mSearch = new MKSearch();
		// 初始化搜索模块，注册搜索事件监听
		mSearch.init(app.mBMapMan, new MKSearchListener() {

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
				// A non-zero error or null result closes the route progress dialog that
				// SearchButtonProcess opened and reports no result.
				if (error != 0 || res == null) {// 如果有错误进行返回
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteOfAroundItemizedOverlay.this,
							"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				resDriving = res;
				new AddAsync().execute("driving");
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error != 0 || res == null) {
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteOfAroundItemizedOverlay.this,
							"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				resTransit = res;
				new AddAsync().execute("transit");
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				// 步行下的结果详情
				if (error != 0 || res == null) {
					dismissDialog(DIALOG_DATA_PROGRESS);
					Toast.makeText(ServiceSiteOfAroundItemizedOverlay.this,
							"抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only plan 0, route 0 of a walking result is drawn, added on top of the existing
				// overlays.
				RouteOverlay routeOverlay = new RouteOverlay(
						ServiceSiteOfAroundItemizedOverlay.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.invalidate();
				mMapView.getController().animateTo(res.getStart().pt);
			}

			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (error != 0 || res == null) { // 无坐标位置或者错误进行返回结束
					Toast.makeText(ServiceSiteOfAroundItemizedOverlay.this,
							"抱歉，未找到您的具体位置", Toast.LENGTH_SHORT).show();
					return;
				}
				MKGeocoderAddressComponent addComp = res.addressComponents;
				// E.g. province P and city C give pc_ "P,C", and a transit search is then
				// restricted to "C".
				pc_ = addComp.province + "," + addComp.city;
			}

			public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
			}

			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			}

			@Override
			public void onGetRGCShareUrlResult(String arg0, int arg1) {
			}
		});
		// Starts the lookup that fills pc_ with the user's own city; the popup's "to here" action
		// repeats it for endPt, so pc_ then follows the destination.
		mSearch.reverseGeocode(new GeoPoint((int) (CommonUtils.latitude * 1E6),
				(int) (CommonUtils.longitude * 1E6)));
	}

	// 在地图上显示路线搜索结果
	void showLineSearchOnMap() {

		// The intent action picks the mode: "com.map.show" draws transit plan index,
		// "com.driving.map.show" draws route index of driving plan 0, anything else hides the
		// route bar.
		Intent intent = getIntent();
		if ("com.map.show".equals(intent.getAction())) {
			// 接收行程方案中的行程索引

			int index = intent.getIntExtra("index", 0);
			TransitOverlay routeOverlay = new TransitOverlay(this, mMapView);
			// When coming from LineSearchActivity its result is copied into the static field and
			// the flag reset; otherwise the static value left from earlier is drawn and the back
			// control is hidden.
			if (CommonUtils.isFromLineSearch) {
				routeResult = LineSearchActivity.routeResult;
				CommonUtils.isFromLineSearch = false;

			} else {
				contentback.setVisibility(View.GONE);
				aroundsite.setText("显示详细方案");
			}
			routeOverlay.setData(routeResult.m_transitroute.getPlan(index));
			// Clearing first leaves only the chosen route, without station markers.
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			mMapView.invalidate();
			mMapView.getController().animateTo(
					routeResult.m_transitroute.getStart().pt);
		} else if ("com.driving.map.show".equals(intent.getAction())) {
			int index = intent.getIntExtra("index", 0);
			RouteOverlay routeOverlay = new RouteOverlay(this, mMapView);
			if (CommonUtils.isFromLineSearch) {
				drivingResult = LineSearchActivity.drivingResult;
				CommonUtils.isFromLineSearch = false;
			} else {
				aroundsite.setText("显示详细方案");
			}
			routeOverlay.setData(drivingResult.m_drivingroute.getPlan(0)
					.getRoute(index));
			mMapView.getOverlays().clear();
			mMapView.getOverlays().add(routeOverlay);
			mMapView.invalidate();
			mMapView.getController().animateTo(
					drivingResult.m_drivingroute.getStart().pt);
		} else {
			LinearLayout aroundsiteview = (LinearLayout) findViewById(R.id.aroundsiteview);
			aroundsiteview.setVisibility(View.GONE);
		}
	}

	/** 显示描述信息 */
	private void showDescDialog() {
		// The list click only records the choice; the positive button applies it, so confirming
		// without touching the list reuses the previous selection, and with nothing chosen it goes
		// to the else branch without indexing telDesc.
		DialogInterface.OnClickListener MenuClick = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hoddyDesc = repairDesc[which];
				menucurDesc_ = which;
			}
		};
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择产品类型");
		builder.setSingleChoiceItems(repairDesc, menucurDesc_, MenuClick);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				hoddyDesc = hoddyDesc.replace("\n", "");
				if (!hoddyDesc.equals("") && !hoddyDesc.equals("请选择产品类型")) {
					// Labels longer than 15 characters are cut to 15 for the text field.
					pdttext.setText(hoddyDesc.length() > 15 ? hoddyDesc
							.substring(0, 15) : hoddyDesc);
					// E.g. choosing row 2 sends telDesc[2] as the type for the new station query.
					telDate = telDesc[menucurDesc_];
					if (NetUtils
							.getNetReceive(ServiceSiteOfAroundItemizedOverlay.this)) {
						try {
							mMapView.getOverlays().clear();
							mMapView.getController().setZoom(12);
							// resetFlag 1 replaces the stations, and city_area 0 keeps the
							// district key in the query.
							initStationData(1, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CommonUtils
								.setToastBottom(
										ServiceSiteOfAroundItemizedOverlay.this,
										"网络异常，请检查网络连接");
					}
				} else {
					pdttext.setText("");
					telDate = "";
				}
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/** 加载服务站信息开始 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Managed dialogs: the Activity caches the dialog returned for each id, so each case
		// builds its dialog only on the first showDialog call with that id.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("正在加载服务信息....");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			dialog = mProgressDialog;
			break;
		case DIALOG_DATA_PROGRESS:
			// 提示
			layoutInflater = (LayoutInflater) ServiceSiteOfAroundItemizedOverlay.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			myLayout = (LinearLayout) layoutInflater.inflate(
					R.layout.maplineroundprogress, null);
			dlg = new AlertDialog.Builder(this).create();
			dlg.show();

			// 注意此处要放在show之后 否则会报异常
			dlg.getWindow().setContentView(myLayout);
			dialog = dlg;
			break;
		case DIALOG_DOWNLOAD_PROGRESSUtil:
			mProgressDialogUtil = new ProgressDialog(ServiceSiteOfAroundItemizedOverlay.this);
			mProgressDialogUtil.setMessage("正在等待定位...");
			mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogUtil.setCancelable(false);
			mProgressDialogUtil.show();
			dialog = mProgressDialogUtil;
			break;
		// Ids 10 and 11 share mProgressDialogUtil, which refers to whichever of the two was built
		// last.
		case DIALOG_1_PROGRESSUtil:
			mProgressDialogUtil = new ProgressDialog(ServiceSiteOfAroundItemizedOverlay.this);
			mProgressDialogUtil.setMessage("正在搜索服务站");
			mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogUtil.setCancelable(false);
			mProgressDialogUtil.show();
			dialog = mProgressDialogUtil;
			break;
		}
		return dialog;
	}

	/** 显示拨打电话号码 */
	private void ShowLoginDialog(String tel) {
		// Number lists use "、" or "/" between numbers and may carry a "电话:" label, e.g. "111、222"
		// becomes ["111", "222"]; tela_ must be set before the dialog builds its items.
		tela_ = tel.replaceAll("、", "/").replaceAll("电话:", "").split("/");
		// Each opening starts with nothing chosen, so no number of another station is dialed.
		hoddy = "";
		menucur_ = -1;
		DialogInterface.OnClickListener MenuClick = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hoddy = tela_[which];
				menucur_ = which;
			}
		};

		builder = new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setSingleChoiceItems(tela_, menucur_, MenuClick);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!hoddy.equals("")) {
					// Both full-width and ASCII-bracket forms of the note are removed, and an
					// extension after "转" is dropped, e.g. "123转45" dials "123".
					if (hoddy.contains("（移动座机）")) {
						hoddy = hoddy.replaceAll("（移动座机）", "");
					}
					if (hoddy.contains("(移动座机)")) {
						hoddy = hoddy.replace("(移动座机)", "");
					}
					if (hoddy.contains("转")) {
						hoddy = hoddy.split("转")[0];
					}
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + hoddy));
					startActivity(intent);
				}
			}
		});
		builder.create();
		builder.show();
	}

	/** 显示路线规划方式 */
	private void ShowMothedDialog() {
		// Stores the chosen label; confirming runs SearchButtonProcess with it.
		DialogInterface.OnClickListener MenuClick = new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mothedhoddy = mothed_[which];
				mothedmenucur_ = which;
			}
		};

		builder = new AlertDialog.Builder(this);
		builder.setTitle("搜索方式");
		builder.setSingleChoiceItems(mothed_, mothedmenucur_, MenuClick);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (!mothedhoddy.equals("")) {
					SearchButtonProcess(mothedhoddy);
				}
			}
		});
		builder.create();
		builder.show();
	}

	
	/**
	 * The progress dialog opened here is closed by the listener on error or by AddAsync after a
	 * result; the mode strings must match mothed_, and the transit branch needs pc_ to hold a
	 * city.
	 */
	void SearchButtonProcess(String searchMode) {
		try {
			showDialog(DIALOG_DATA_PROGRESS);
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = startPt;
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = endPt;

			if (searchMode.equals("驾车搜索"))
				mSearch.drivingSearch("", stNode, "", enNode);
			else if (searchMode.equals("公交搜索"))
				mSearch.transitSearch(pc_.split(",")[1], stNode, enNode);
			else if (searchMode.equals("步行"))
				;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/** 当前地址信息 */
	public void locationDetail() {
		try {
			// Builds a query URL from province, city and district and stores it in addressString
			// and CommonUtils.areas; no request is sent here, and any exception is ignored.
			String url = LUtils.HttpRootPath + "servicesitearound.php";
			url += "?region="
					+ URLEncoder.encode(CommonUtils.province);
			url += "&city=" + URLEncoder.encode(CommonUtils.city);
			url += "&countyx="
					+ URLEncoder.encode(CommonUtils.district);
			addressString = url;
			CommonUtils.areas = addressString;
		} catch (Exception e) {

		}
	}

	/** 同时发起驾车和公交路线搜索 */
	void SearchButtonProcess1() {
		// Runs the driving and transit searches together; each result that arrives starts its own
		// AddAsync and so its own LineSearchActivity launch.
		try {
			showDialog(DIALOG_DATA_PROGRESS);
			MKPlanNode stNode = new MKPlanNode();
			stNode.pt = startPt;
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = endPt;
			mSearch.drivingSearch("", stNode, "", enNode);
			mSearch.transitSearch(pc_.split(",")[1], stNode, enNode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the product popup when it is open, otherwise it finishes the activity;
		// returning true for every key code keeps all key presses from the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (view2!=null) {
				layout_pop.setVisibility(View.GONE);
				view2=null;
			}else {
				finish();	
			}	
		}
		return true;
	}	
	

	/**
	 * Each instance builds its items once in the constructor from the current strings: flag 0 adds
	 * the own position, flag 1 adds the stations, and both add the location_a item when that
	 * string is set.
	 */
	class OverItemT extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		private double mLat1 = CommonUtils.latitude; // 维度
		private double mLon1 = CommonUtils.longitude; // 经度
		private Drawable marker;
		private Context mContext;
		private int flag;
		double[] mLat = null;
		double[] mLon = null;
		GeoPoint myLocation = null;
		GeoPoint[] moLocation_ = null;
		int pt_ = 0;

		public OverItemT(Drawable marker, Context context, int flag) {
			// boundCenterBottom anchors each marker's bottom centre on its point.
			super(boundCenterBottom(marker));
			try {
				this.marker = marker;
				this.mContext = context;
				this.flag = flag;
				if (flag == 0) {
					myLocation = new GeoPoint((int) (curlatitude * 1E6),
							(int) (curlongitude * 1E6));
					mGeoList.add(new OverlayItem(myLocation, "我的位置", ""));
				}

				// The item's title is the text before "@@" on the fourth line of location_a, so
				// that string needs at least four lines and two "@@" parts.
				if (!CommonUtils.location_a.equals("")) {
					String[] location_b = CommonUtils.location_a.split("@@");
					double curlatitude_ = Double.parseDouble(location_b[1]
							.split(":")[0]);
					double curlongitude_ = Double.parseDouble(location_b[1]
							.split(":")[1]);
					myLocation = new GeoPoint((int) (curlatitude_ * 1E6),
							(int) (curlongitude_ * 1E6));
					String[] tip = CommonUtils.location_a.split("\n");
					mGeoList.add(new OverlayItem(myLocation, tip[3].split("@@")[0], ""));
				}
				// split(";") drops the trailing empty entry, e.g. "39.9;40.1;" gives two values; a
				// value that is not a number throws NumberFormatException, which skips populate
				// and leaves the overlay empty.
				if (!latitude_.equals("")) {
					String[] sstr0 = latitude_.split(";");
					String[] sstr1 = longitude_.split(";");
					String[] sstr2 = station_address_.split(";");
					mLat = new double[sstr0.length];
					mLon = new double[sstr1.length];
					moLocation_ = new GeoPoint[sstr2.length];
					for (int i = 0; i < sstr0.length; i++) {
						mLat[i] = Double.valueOf(sstr0[i]);
						mLon[i] = Double.valueOf(sstr1[i]);
						moLocation_[i] = new GeoPoint((int) (mLat[i] * 1E6),
								(int) (mLon[i] * 1E6));

						sstr2[i].split("\n");
						// Station items have an empty title and carry the whole record as snippet,
						// which the station popup shows.
						if (flag == 1) {
							mGeoList.add(new OverlayItem(moLocation_[i], "",
									sstr2[i]));
						}
					}
				}
				// Must follow the last add: populate reads size() and createItem() to build the
				// overlay's items.
				populate();
			} catch (NumberFormatException e) {

			}
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			try {
				Projection projection = mapView.getProjection();
				// Titles are drawn 30 pixels left of each point before the markers; station titles
				// are empty, so only the own-position and location_a labels show.
				for (int i = size() - 1; i >= 0; i--) { // 从后往前绘制
					OverlayItem overLayItem = getItem(i); // 得到给定索引的item
					String title = overLayItem.getTitle();
					/* 将地理坐标转换为屏幕坐*/
					Point point = projection.toPixels(overLayItem.getPoint(),
							null);

					Paint paintText = new Paint();
					paintText.setColor(Color.BLUE);
					paintText.setTextSize(15);
					canvas.drawText(title, point.x - 30, point.y, paintText); // 绘制文本
				}
				super.draw(canvas, mapView, shadow);
				boundCenterBottom(marker);
			} catch (Exception e) {

			}
		}

		@Override
		protected OverlayItem createItem(int i) {
			return mGeoList.get(i);
		}

		@Override
		public int size() {
			return mGeoList.size();
		}

		@Override
		protected boolean onTap(final int i) {
			// pt_ keeps the tapped index for the "to here" handler, which runs after onTap
			// returns.
			pt_ = i;
			setFocus(mGeoList.get(i));
			// Only latitudes are compared, so any item at the same microdegree latitude as the
			// user is treated as the own position.
			if (mGeoList.get(i).getPoint().getLatitudeE6() == (int) (curlatitude * 1E6)) {
				CommonUtils.setToastBottom(
						ServiceSiteOfAroundItemizedOverlay.this, "我当前的位置：\n"
								+ CommonUtils.poiContent, true);
			} else if (CommonUtils.location_a.equals("")) {
				LinearLayout myLayout_ = (LinearLayout) ((LayoutInflater) ServiceSiteOfAroundItemizedOverlay.this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.maproundprogress, null);
				dlg_ = new AlertDialog.Builder(
						ServiceSiteOfAroundItemizedOverlay.this).create();
				dlg_.show();

				// 注意此处要放在show之后 否则会报异常
				dlg_.getWindow().setContentView(myLayout_);
				datatext = (TextView) myLayout_.findViewById(R.id.datatext);
				datatext.setText(mGeoList.get(i).getSnippet());
				TextView tel = (TextView) myLayout_.findViewById(R.id.tel);
				tel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// This relies on line index 2 being "电话:..."; the part after the first ':'
						// is passed on as the number list, "" for an empty phone field.
						String t = datatext.getText().toString().split("\n")[2];
						ShowLoginDialog(t.split(":", 2)[1]);
					}
				});

				TextView tohere = (TextView) myLayout_
						.findViewById(R.id.tohere);
				tohere.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg_.cancel();
						dlg_.dismiss();
						try {
							// The destination goes to LineSearchActivity as integer microdegrees
							// in the "lat" and "lng" extras.
							endPt = mGeoList.get(pt_).getPoint();
							Intent intent = new Intent(
									ServiceSiteOfAroundItemizedOverlay.this,
									LineSearchActivity.class);
							intent.setAction("com.from.aroundsearch");
							intent.putExtra("lat", endPt.getLatitudeE6());
							intent.putExtra("lng", endPt.getLongitudeE6());
							startActivity(intent);
						} catch (Exception e) {
						}
					}
				});
				TextView exit = (TextView) myLayout_.findViewById(R.id.exit);
				exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg_.cancel();
						dlg_.dismiss();
					}
				});
			} else {
				LinearLayout myLayout_ = (LinearLayout) ((LayoutInflater) ServiceSiteOfAroundItemizedOverlay.this
						.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.maproundprogress, null);
				dlg_ = new AlertDialog.Builder(
						ServiceSiteOfAroundItemizedOverlay.this).create();
				dlg_.show();

				// 注意此处要放在show之后 否则会报异常
				dlg_.getWindow().setContentView(myLayout_);
				datatext = (TextView) myLayout_.findViewById(R.id.datatext);
				datatext.setText(CommonUtils.location_a.split("@@")[0]);
				TextView tel = (TextView) myLayout_.findViewById(R.id.tel);
				tel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String t = datatext.getText().toString().split("\n")[2];
						// Unlike the station popup, split(":") keeps only the text between the
						// first and second colon.
						ShowLoginDialog(t.split(":")[1]);
					}
				});

				TextView tohere = (TextView) myLayout_
						.findViewById(R.id.tohere);
				tohere.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg_.cancel();
						dlg_.dismiss();
						try {
							if (!CommonUtils.location_a.equals("")) {
								String[] location_b = CommonUtils.location_a
										.split("@@");
								double curlatitude11 = Double
										.parseDouble(location_b[1].split(":")[0]);
								double curlongitude11 = Double
										.parseDouble(location_b[1].split(":")[1]);
								endPt = new GeoPoint(
										(int) (curlatitude11 * 1E6),
										(int) (curlongitude11 * 1E6));
							} else {
								endPt = mGeoList.get(pt_).getPoint();
							}
							// The reverse geocode is asynchronous; pc_ changes only when
							// onGetAddrResult arrives, while the mode dialog is shown at once.
							mSearch.reverseGeocode(endPt);
							ShowMothedDialog();
						} catch (Exception e) {
						}
					}
				});
				TextView exit = (TextView) myLayout_.findViewById(R.id.exit);
				exit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg_.cancel();
						dlg_.dismiss();
					}
				});
			}
			return true;
		}

		@Override
		public boolean onTap(GeoPoint arg0, MapView arg1) {
			return super.onTap(arg0, arg1);
		}

	}

	/**
	 * Any touch on this dialog dismisses it before the normal touch handling runs.
	 */
	public class MyDialog extends AlertDialog {
		public MyDialog(Context context) {
			super(context);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			dismiss();
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Numbers offered by ShowLoginDialog; the dial dialog's click handler indexes it by the chosen
	 * row.
	 */
	String[] tela_ = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contentback:
			finish();
			break;

		// The product text and the selector toggle the same popup.
		case R.id.pdttext: {
			if (view2 != null) {
				layout_pop.setVisibility(View.GONE);
				view2 = null;
			} else {
				create_ProductLine_Pop1();
			}
			break;
		}
		case R.id.pdtselect: {
			if (view2 != null) {
				layout_pop.setVisibility(View.GONE);
				view2 = null;
			} else {
				create_ProductLine_Pop1();
			}
			break;
		}

		// In a route mode this opens the detail list for the static result shown; otherwise it
		// switches to ServiceSiteOfMap and closes this screen.
		case R.id.aroundsite:
			Intent intent = getIntent();
			if ("com.map.show".equals(intent.getAction())) {
				Intent it = new Intent(this, SearchRouthRusultDesc.class);
				startActivity(it);
			} else if ("com.driving.map.show".equals(intent.getAction())) {
				Intent it = new Intent(this, SearchDrivingRouthRusultDesc.class);
				startActivity(it);
			} else {
				Intent it = new Intent(this, ServiceSiteOfMap.class);
				startActivity(it);
				this.finish();
			}
			break;
		case R.id.bn_searchAll:
			if (NetUtils
					.getNetReceive(ServiceSiteOfAroundItemizedOverlay.this)) {
				try {
					mMapView.getOverlays().clear();
					// city_area 1 leaves out the district key, so stations of the whole area are
					// loaded and the map zooms out to 10.
					initStationData(1, 1);
					mMapView.getController().setZoom(10);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CommonUtils.setToastBottom(
						ServiceSiteOfAroundItemizedOverlay.this,
						"网络异常，请检查网络连接");
			}

			break;

		}

	}

	/**
	 * Wraps the raw search result into the static field in the background and, on success, opens
	 * LineSearchActivity, which reads that field.
	 */
	class AddAsync extends AsyncTask<String, String, String> {
		int route = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(DIALOG_DATA_PROGRESS);
		}

		@Override
		protected String doInBackground(String... aurl) {
			// Stays "no" when wrapping throws, in which case only the progress dialog is closed.
			String flag = "no";
			try {
				if (aurl[0].equals("transit")) {
					routeResult = new RouteTransitResult(resTransit);
					route = 1;
				} else if (aurl[0].equals("driving")) {
					drivingResult = new RouteDrivingResult(resDriving);
					route = 0;
				}
				flag = "ok";
			} catch (Exception e) {
			}
			return flag;
		}

		@Override
		protected void onProgressUpdate(String... values) {
		}

		// 完成
		@Override
		protected void onPostExecute(String result) {
			if (result.equals("ok")) {
				Intent intent = new Intent(
						ServiceSiteOfAroundItemizedOverlay.this,
						LineSearchActivity.class);
				intent.setAction("com.from.aroundsearch");
				startActivity(intent);
			}
			dismissDialog(DIALOG_DATA_PROGRESS);
		}
	}

	/**
	 * Shows the product popup each time with a new adapter over repairDesc; picking a row applies
	 * it like the dialog's confirm button and then closes the popup.
	 */
	void create_ProductLine_Pop1() {
		layout_pop.setVisibility(View.VISIBLE);
		view2 = findViewById(R.id.view2);
		ListView list = (ListView) view2.findViewById(R.id.product_list);
		list.setAdapter(new ProductLineAdapter(ServiceSiteOfAroundItemizedOverlay.this, repairDesc, 2));

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				hoddyDesc = repairDesc[arg2];
				hoddyDesc = hoddyDesc.replace("\n", "");
				if (!hoddyDesc.equals("") && !hoddyDesc.equals("请选择产品类型")) {
					pdttext.setText(hoddyDesc.length() > 15 ? hoddyDesc
							.substring(0, 15) : hoddyDesc);
					// The row index picks the matching entry of telDesc, so both arrays must stay
					// aligned.
					telDate = telDesc[arg2];
					if (NetUtils
							.getNetReceive(ServiceSiteOfAroundItemizedOverlay.this)) {
						try {
							mMapView.getOverlays().clear();
							mMapView.getController().setZoom(12);
							initStationData(1, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CommonUtils
								.setToastBottom(
										ServiceSiteOfAroundItemizedOverlay.this,
										"网络异常，请检查网络连接");
					}
				} else {
					pdttext.setText("");
					telDate = "";
				}
				
				if (view2 != null) {
					layout_pop.setVisibility(View.GONE);
					view2=null;
				}
			}
		});
	}


}
