// Stands in for the Baidu map SDK's RouteOverlay: draws a route as lines through its steps.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
	private MKRoute mRoute;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		mRoute = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Draws only lines between steps, with no start or end markers like those the SDK's
		// RouteOverlay shows.
		if (mRoute != null)
			drawRoute(canvas, mapView, mRoute, Color.BLUE);
	}

	static void drawRoute(Canvas canvas, MapView mapView, MKRoute route, int color) {
		for (int k = 1; k < route.getNumSteps(); k++)
			drawLine(canvas, mapView, route.getStep(k - 1).mPt, route.getStep(k).mPt, color);
	}

	static void drawLine(Canvas canvas, MapView mapView, GeoPoint a, GeoPoint b, int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(5);
		Point p = mapView.getProjection().toPixels(a, null), q = mapView.getProjection().toPixels(b, null);
		canvas.drawLine(p.x, p.y, q.x, q.y, paint);
	}
}
