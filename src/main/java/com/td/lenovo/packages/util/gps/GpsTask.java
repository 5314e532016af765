package com.td.lenovo.packages.util.gps;

public class GpsTask {

	public static class GpsData {
	}
}
