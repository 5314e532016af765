// Stands in for the Baidu map SDK's GeoPoint: a point in integer microdegrees.
package com.baidu.mapapi;

public class GeoPoint {
	private final int mLatE6, mLngE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		mLatE6 = latitudeE6;
		mLngE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return mLatE6;
	}

	public int getLongitudeE6() {
		return mLngE6;
	}
}
