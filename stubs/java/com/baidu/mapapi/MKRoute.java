// Stands in for the Baidu map SDK's MKRoute: a route of steps with its length in metres.
package com.baidu.mapapi;

public class MKRoute {
	private final int mDistance;
	private final MKStep[] mSteps;

	MKRoute(int distance, MKStep... steps) {
		mDistance = distance;
		mSteps = steps;
	}

	public int getNumSteps() {
		return mSteps.length;
	}

	public MKStep getStep(int index) {
		return mSteps[index];
	}

	public int getDistance() {
		return mDistance;
	}
}
