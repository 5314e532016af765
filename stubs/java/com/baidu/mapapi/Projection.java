// Stands in for the Baidu map SDK's Projection: a linear mapping between GeoPoints and pixels around the view's centre.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private final MapView mView;

	Projection(MapView view) {
		mView = view;
	}

	/** microdegrees per pixel: 360 degrees over 256 * 2^zoom pixels */
	private double scale() {
		return 360E6 / (256 * Math.pow(2, mView.getController().mZoom));
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint c = mView.getController().mCenter;
		out.x = mView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - c.getLongitudeE6()) / scale());
		// Latitude uses the same scale as longitude, with none of the stretch away from the
		// equator that the SDK's Mercator map has.
		out.y = mView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - c.getLatitudeE6()) / scale());
		return out;
	}

	GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mView.getController().mCenter;
		return new GeoPoint(c.getLatitudeE6() - (int) Math.round((y - mView.getHeight() / 2) * scale()),
				c.getLongitudeE6() + (int) Math.round((x - mView.getWidth() / 2) * scale()));
	}
}
