// Stands in for the Baidu map SDK's MKWalkingRouteResult: the plans of a walking search (the app never asks for one).
package com.baidu.mapapi;

public class MKWalkingRouteResult {
	private final MKPlanNode mStart;
	private final MKRoutePlan[] mPlans;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan... plans) {
		mStart = start;
		mPlans = plans;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans[index];
	}

	public MKPlanNode getStart() {
		return mStart;
	}
}
