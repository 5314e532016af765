// Stands in for the Baidu map SDK's MKDrivingRouteResult: the plans of a driving search.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
	private final MKPlanNode mStart;
	private final MKRoutePlan[] mPlans;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan... plans) {
		mStart = start;
		mPlans = plans;
	}

	public int getNumPlan() {
		return mPlans.length;
	}

	public MKRoutePlan getPlan(int index) {
		return mPlans[index];
	}

	public MKPlanNode getStart() {
		return mStart;
	}
}
