// Stands in for the Baidu map SDK's BMapManager: the app-wide engine object; here it only owns the location manager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager mLocationManager;
	boolean mStarted;

	public BMapManager(Context context) {
		mLocationManager = new MKLocationManager(this, context);
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		// Accepts any key without calling back; the real SDK verifies it.
		return true;
	}

	public boolean start() {
		mStarted = true;
		return true;
	}

	public boolean stop() {
		mStarted = false;
		return true;
	}

	public MKLocationManager getLocationManager() {
		return mLocationManager;
	}
}
