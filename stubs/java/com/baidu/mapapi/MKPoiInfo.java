// Stands in for the Baidu map SDK's MKPoiInfo: a named place (here a transit stop).
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	GeoPoint pt;

	MKPoiInfo(String name, GeoPoint pt) {
		this.name = name;
		this.pt = pt;
	}
}
