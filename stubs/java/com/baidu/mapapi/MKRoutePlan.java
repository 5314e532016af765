// Stands in for the Baidu map SDK's MKRoutePlan: one driving or walking plan made of routes.
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute[] mRoutes;

	MKRoutePlan(MKRoute... routes) {
		mRoutes = routes;
	}

	public int getNumRoutes() {
		return mRoutes.length;
	}

	public MKRoute getRoute(int index) {
		return mRoutes[index];
	}
}
