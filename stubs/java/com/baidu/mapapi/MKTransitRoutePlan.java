// Stands in for the Baidu map SDK's MKTransitRoutePlan: walks (routes) between transit lines; route i leads to line i.
package com.baidu.mapapi;

public class MKTransitRoutePlan {
	private final int mDistance;
	private final MKRoute[] mRoutes;
	private final MKLine[] mLines;

	MKTransitRoutePlan(int distance, MKRoute[] routes, MKLine[] lines) {
		mDistance = distance;
		mRoutes = routes;
		mLines = lines;
	}

	public int getDistance() {
		return mDistance;
	}

	public int getNumRoute() {
		return mRoutes.length;
	}

	public MKRoute getRoute(int index) {
		return mRoutes[index];
	}

	public int getNumLines() {
		return mLines.length;
	}

	public MKLine getLine(int index) {
		return mLines[index];
	}
}
