// Stands in for the Baidu map SDK's TransitOverlay: draws a transit plan's walks and line rides.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;

public class TransitOverlay extends Overlay {
	private MKTransitRoutePlan mPlan;

	public TransitOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKTransitRoutePlan plan) {
		mPlan = plan;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mPlan == null)
			return;
		for (int i = 0; i < mPlan.getNumRoute(); i++)
			RouteOverlay.drawRoute(canvas, mapView, mPlan.getRoute(i), Color.GREEN);
		// Each ride is one straight segment from stop to stop, not the line's path as the SDK
		// draws it.
		for (int j = 0; j < mPlan.getNumLines(); j++)
			RouteOverlay.drawLine(canvas, mapView, mPlan.getLine(j).getGetOnStop().pt,
					mPlan.getLine(j).getGetOffStop().pt, Color.BLUE);
	}
}
