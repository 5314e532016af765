// Stands in for the Baidu map SDK's MapActivity: the Activity base of screens that hold a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();

	/**
	 * Ignores the manager and always returns true, unlike the SDK's initMapActivity, which sets up
	 * the map with it.
	 */
	protected boolean initMapActivity(BMapManager manager) {
		return true;
	}
}
