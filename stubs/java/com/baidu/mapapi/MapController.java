// Stands in for the Baidu map SDK's MapController: keeps the centre and zoom level of its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapView mView;
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 12;

	MapController(MapView view) {
		mView = view;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
		mView.invalidate();
	}

	/**
	 * Jumps to the point at once, where the SDK pans there smoothly.
	 */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public int setZoom(int zoomLevel) {
		mZoom = zoomLevel;
		mView.invalidate();
		return mZoom;
	}
}
