// Stands in for the Baidu map SDK's ItemizedOverlay: draws a marker at each item and turns a tap on a marker into onTap(index).
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable mMarker;
	private final List<Item> mItems = new ArrayList<Item>();
	private Item mFocus;

	public ItemizedOverlay(Drawable defaultMarker) {
		mMarker = defaultMarker;
	}

	/** puts the marker's bottom centre on the item's point */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public final Item getItem(int i) {
		return mItems.get(i);
	}

	public void setFocus(Item item) {
		mFocus = item;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pr = mapView.getProjection();
		Point tap = pr.toPixels(p, null);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			Point at = pr.toPixels(mItems.get(i).getPoint(), null);
			if (mMarker.getBounds().contains(tap.x - at.x, tap.y - at.y))
				return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is ignored, so a shadow pass draws the markers too; the real overlay
		// draws marker shadows on that pass instead.
		for (Item item : mItems)
			if (item != mFocus)
				drawMarker(canvas, mapView, item);
		if (mFocus != null && mItems.contains(mFocus))
			drawMarker(canvas, mapView, mFocus);
	}

	private void drawMarker(Canvas canvas, MapView mapView, Item item) {
		Point at = mapView.getProjection().toPixels(item.getPoint(), null);
		canvas.save();
		canvas.translate(at.x, at.y);
		mMarker.draw(canvas);
		canvas.restore();
	}
}
