// Stands in for the Baidu map SDK's MKLine: the bus or subway ride of a transit plan.
package com.baidu.mapapi;

public class MKLine {
	private final String mTitle;
	private final int mType, mNumViaStops;
	private final MKPoiInfo mOn, mOff;

	/** type 0 bus, 1 subway */
	MKLine(String title, int type, int numViaStops, MKPoiInfo on, MKPoiInfo off) {
		mTitle = title;
		mType = type;
		mNumViaStops = numViaStops;
		mOn = on;
		mOff = off;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public int getNumViaStops() {
		return mNumViaStops;
	}

	public MKPoiInfo getGetOnStop() {
		return mOn;
	}

	public MKPoiInfo getGetOffStop() {
		return mOff;
	}
}
