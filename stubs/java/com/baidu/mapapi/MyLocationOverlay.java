// Stands in for the Baidu map SDK's MyLocationOverlay: draws a dot at the device's last known location while enabled.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final Context mContext;
	private boolean mEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		mContext = context;
	}

	/**
	 * Only sets the flag and returns true, while the SDK's overlay starts taking live location
	 * updates.
	 */
	public boolean enableMyLocation() {
		mEnabled = true;
		return true;
	}

	public void disableMyLocation() {
		mEnabled = false;
	}

	/** no compass without sensors */
	public boolean enableCompass() {
		return false;
	}

	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location l = mEnabled ? MKLocationManager.lastKnown(mContext) : null;
		if (l == null)
			return;
		Point p = mapView.getProjection().toPixels(
				new GeoPoint((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		canvas.drawCircle(p.x, p.y, 8, paint);
	}
}
