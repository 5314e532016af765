/*
 * Creates one static LocationClient when the process starts and exposes a public map manager field
 * that starts as null, plus the map key. The nested listeners log map network and key-permission
 * errors. They also copy each location report into the shared CommonUtils.locData, which holds
 * only the most recent value.
 */
package com.td.lenovo.packages;

import android.app.Application;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.td.lenovo.packages.util.CommonUtils;

/**
 * The application: holds the shared map manager (created by the map screens on first use), the map
 * key and the location client.
 */
public class BMapApiApp extends Application {

	public BMapManager mBMapMan = null;
	public String mStrKey = "demo_map_key";
	/**
	 * Static so it can be reached without the Application instance; onCreate assigns it before any
	 * activity starts.
	 */
	public static LocationClient mLocationClient = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
	}

	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.w("BMapApiApp", "network state " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("BMapApiApp", "key permission state " + iError);
		}
	}

	/** Keeps the latest location report (JSON) for the screens that poll it. */
	public class MyReceiveListenner implements ReceiveListener {
		@Override
		public void onReceive(String strData) {
			CommonUtils.locData = strData;
		}
	}
}
