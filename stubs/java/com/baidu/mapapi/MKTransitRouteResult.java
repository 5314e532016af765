// Stands in for the Baidu map SDK's MKTransitRouteResult: the plans of a transit search.
package com.baidu.mapapi;

public class MKTransitRouteResult {
	private final MKPlanNode mStart, mEnd;
	private final MKTransitRoutePlan[] mPlans;

	MKTransitRouteResult(MKPlanNode start, MKPlanNode end, MKTransitRoutePlan... plans) {
		mStart = start;
		mEnd = end;
		mPlans = plans;
	}

	public int getNumPlan() {
		return mPlans.length;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return mPlans[index];
	}

	public MKPlanNode getStart() {
		return mStart;
	}

	public MKPlanNode getEnd() {
		return mEnd;
	}
}
