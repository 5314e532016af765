/*
 * Shows a map centred on the device's location, with tabs that either return an address to the
 * caller or open a nearby-sites screen. onCreate sets up the shared map manager, the map view and
 * a location listener. onResume registers that listener and turns on the location overlay, and
 * onPause undoes both, so onCreate's setup must come first. State passes between screens through
 * static fields on CommonUtils rather than intent extras. locationDetail reverse-geocodes the
 * coordinates held in CommonUtils and rewrites addressString into a query URL for the service-site
 * lookup.
 */
package com.td.lenovo.packages;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.td.lenovo.packages.util.CommonUtils;
import com.td.lenovo.packages.util.LUtils;
import com.td.lenovo.packages.util.NetUtils;

import java.net.URLEncoder;

public class ServiceSiteMap extends MapActivity {
	MapView mMapView = null;
	LocationListener mLocationListener = null;
	TextView sitetableft,sitetabright,aroundsite;
	private MapController mapController;
	MyLocationOverlay mLocationOverlay = null;

	double latitude = 0, longitude = 0;
	String latLongString;// 经纬度
	String addressString = "没有找到您的位置";// 用来装载地址信息
	String poiContent = "";
	String station_address_ = "",latitude_ = "",longitude_="";
	int cout = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESSUtil = 10;
	public static final int DIALOG_1_PROGRESSUtil = 11;
	private ProgressDialog mProgressDialogUtil;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicesitemap);
		init();
		if (NetUtils.getNetReceive(this)) {
			try {
				 // The map manager is kept on the application object, so it is created and
				 // initialised only once and later screens reuse it and just start it again.
				 BMapApiApp app = (BMapApiApp)this.getApplication();
		            if (app.mBMapMan == null) {
		                app.mBMapMan = new BMapManager(getApplication());
		                app.mBMapMan.init(app.mStrKey,
		                        new BMapApiApp.MyGeneralListener());
		            }
		            app.mBMapMan.start();
	                // initMapActivity needs the started manager and must run before the map view
	                // is looked up and configured.
	                super.initMapActivity(app.mBMapMan);
	                mMapView = (MapView)findViewById(R.id.bdmapView);
	                mMapView.setBuiltInZoomControls(true);
	                mMapView.setDrawOverlayWhenZooming(true);
	                
	                mapController = mMapView.getController();
	    			mapController.setZoom(15);
	    			mLocationOverlay = new MyLocationOverlay(this, mMapView);
	    			mMapView.getOverlays().add(mLocationOverlay);
	    	        
	    			// The listener is only built here; onResume registers it and onPause removes
	    			// it.
	    			mLocationListener = new LocationListener() {
	    				@Override
	    				public void onLocationChanged(Location location) {
	    					if (location != null) {
	    						// Map points use integer micro-degrees, so a latitude of 39.9
	    						// becomes 39900000.
	    						GeoPoint pt = new GeoPoint((int) (location
	    								.getLatitude() * 1000000), (int) (location
	    								.getLongitude() * 1000000));
	    						mapController.setCenter(pt);
	    					}else{
	    						// With no fix, the map centres on the last coordinates held in
	    						// CommonUtils.
	    						GeoPoint pt = new GeoPoint((int) (CommonUtils.latitude * 1000000), (int) (CommonUtils.longitude * 1000000));
	    						mapController.setCenter(pt);
	    					}

	    				}
	    			};
			} catch (Exception e) {
			}
		} else {
			CommonUtils.setToastBottom(getApplicationContext(),
					"没有找到网络");
		}

	}

	void init() {
		sitetableft = (TextView) findViewById(R.id.sitetableft);
		sitetabright = (TextView) findViewById(R.id.sitetabright);
		aroundsite = (TextView) findViewById(R.id.aroundsite);

		sitetabright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toRightF();
			}
		});
		TextView contentback = (TextView) findViewById(R.id.contentback);
		contentback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		aroundsite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the shared location text before the nearby-sites screen opens.
				CommonUtils.location_a = "";
				toAroundF();
			}
		});
	}

	void toRightF() {
		CommonUtils.failtureViewVal = "";
		// Until locationDetail succeeds, addressString still holds its default not-found text, and
		// that is what the caller receives.
		CommonUtils.areas = addressString;
		finish();
	}

	void toAroundF() {
		// A latitude of 0, the unset value, or below counts as no location, so the user gets a
		// toast instead of the nearby-sites screen.
		if (CommonUtils.latitude>0) {
			Intent intent = new Intent();
			intent.setClass(ServiceSiteMap.this,ServiceSiteOfAroundItemizedOverlay.class);
			startActivity(intent);
			finish();
		} else {
			CommonUtils.setToastBottom(getApplicationContext(),"没有找到您的位置");
		}

	}

	// 確定自己的地址
	public void locationDetail() {
		String url = "";
		try {
			url = "http://ditu.google.cn/maps/geo?output=xml&key=abcdef&q="
					+ String.valueOf(CommonUtils.latitude) + "," + String.valueOf(CommonUtils.longitude);
			
			String srcXml = LUtils.getJsonOfArray(url);
			// Adding 9 skips the nine characters of the opening address tag, keeping the text up
			// to the last closing tag.
			poiContent = srcXml.substring(srcXml.indexOf("<address>") + 9,
					srcXml.lastIndexOf("</address>"));
			poiContent = poiContent.replace(" ", "\n");
			srcXml = srcXml.substring(srcXml.indexOf("CountryNameCode"), srcXml
					.length());
			// Keeps the part between CountryNameCode and AddressDetails and strips tag names and
			// angle brackets, leaving the values separated by slashes.
			srcXml = srcXml.substring(0, srcXml.indexOf("AddressDetails"))
					.replaceAll("CountryNameCode", "").replaceAll("Country", "")
					.replaceAll("AdministrativeArea", "").replaceAll(
							"Locality", "").replaceAll("DependentLocality", "")
					.replaceAll("Thoroughfare", "").replaceAll("Dependent", "")
					.replaceAll("Name", "").replaceAll(
							"AdministrativeArea", "").replaceAll(
							"AddressDetails", "").replaceAll(">", "")
					.replaceAll("<", "").replaceAll("//////", "");
			addressString = srcXml;
			String[] addressString_ = addressString.split("/");
			// Fields 2, 3 and 4 of the slash-split text serve as province, city and county; fewer
			// than five fields throws, and the catch ends the method with the fields left as they
			// were.
			poiContent = ""+addressString_[2]+addressString_[3]+addressString_[4];
			url = "http://ditu.google.cn/maps/geo?output=csv&key=abcdef&q="
				+ String.valueOf(CommonUtils.latitude) + "," + String.valueOf(CommonUtils.longitude);
			// The third comma field of the CSV reply, with quotes removed, replaces poiContent and
			// is published through CommonUtils.
			poiContent = LUtils.getJsonOfArray(url).split(",")[2].replaceAll("\"", "");
			CommonUtils.poiContent = poiContent;
			String province_ = "",city_ = "",county_ = "";
			if (addressString_[2] != null) {
				province_ = addressString_[2];
			}
			if (addressString_[3] != null) {
				city_ = addressString_[3];
			}
			if (addressString_[4] != null) {
				county_ = addressString_[4];
			}
			url = LUtils.HttpRootPath + "servicesitearound.php";
			url = url + "?region=" + URLEncoder.encode(province_);// region 地区
			url = url + "&city=" + URLEncoder.encode(city_);// 城市
			url = url + "&countyx=" + URLEncoder.encode(county_);// 县
			// addressString ends up holding the lookup URL rather than a readable address, and
			// toRightF passes that value on.
			addressString = url;
		} catch (Exception e) {
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
    protected void onPause() {
		// Undoes what onResume registers, only when the network check passes and onCreate set up
		// the map.
		if (NetUtils.getNetReceive(this) && mLocationOverlay != null) {
			BMapApiApp app = (BMapApiApp)this.getApplication();        
	        app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
	        
	        mLocationOverlay.disableMyLocation();
	        mLocationOverlay.disableCompass();
	        // Stopping the manager here is balanced by the start call in onResume.
	        app.mBMapMan.stop();
		}
        super.onPause();
    }
    
    @Override
    protected void onResume() {
		if (NetUtils.getNetReceive(this)) {
			try {
				 BMapApiApp app = (BMapApiApp)this.getApplication();
		        // If onCreate skipped map setup, the overlay is null; the exception is caught and
		        // shown as a toast.
		        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		        mLocationOverlay.enableMyLocation();
		        mLocationOverlay.enableCompass();
		        app.mBMapMan.start();
			} catch (Exception e) {
				CommonUtils.setToastBottom(getApplicationContext(), "e111="+e);
			}
		}
        super.onResume();
    }
    
    // 处理Dialog的创建生成。它包含多少个Dialog，都在这个方法处理。
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Both ids build a non-cancelable spinner that differs only in its message; any other id
    	// returns null.
    	Dialog dialog = null;
    	switch (id) {
    	case DIALOG_DOWNLOAD_PROGRESSUtil:// 等待确定位置
    		mProgressDialogUtil = new ProgressDialog(ServiceSiteMap.this);
    		mProgressDialogUtil.setMessage("正在确定你的位置");
    		mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转圈
    		mProgressDialogUtil.setCancelable(false);
    		mProgressDialogUtil.show();
    		dialog = mProgressDialogUtil;
    		break;
    	case DIALOG_1_PROGRESSUtil:// 等待定位周边服务站
    		mProgressDialogUtil = new ProgressDialog(ServiceSiteMap.this);
    		mProgressDialogUtil.setMessage("正在定位我周边服务站");
    		mProgressDialogUtil.setProgressStyle(ProgressDialog.STYLE_SPINNER);//转圈
    		mProgressDialogUtil.setCancelable(false);
    		mProgressDialogUtil.show();
    		dialog = mProgressDialogUtil;
    		break;
    	}
    	return dialog;
    }

}
