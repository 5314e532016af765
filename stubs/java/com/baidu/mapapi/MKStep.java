// Stands in for the Baidu map SDK's MKStep: one step of a route, at a point, with its instruction.
package com.baidu.mapapi;

public class MKStep {
	final GeoPoint mPt;
	private final String mContent;

	MKStep(GeoPoint pt, String content) {
		mPt = pt;
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}
}
