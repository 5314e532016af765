// Stands in for the Baidu map SDK's MapView: a plain View (no map tiles) that draws its overlays and passes taps to them.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public Projection getProjection() {
		return mProjection;
	}

	/** no zoom controls, zoom animation or traffic layer without tiles */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(236, 232, 224));
		for (Overlay o : new ArrayList<Overlay>(mOverlays))
			o.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release counts, and only as a tap: drags never pan the map as the SDK's MapView
		// does.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = mProjection.fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> list = new ArrayList<Overlay>(mOverlays);
			for (int i = list.size() - 1; i >= 0; i--)
				if (list.get(i).onTap(p, this))
					break;
		}
		return true;
	}
}
