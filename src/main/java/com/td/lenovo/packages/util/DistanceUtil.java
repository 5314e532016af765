package com.td.lenovo.packages.util;

import com.lenovo.td.failture.bean.UtilsBean;

import java.util.List;

public class DistanceUtil {
	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * Great-circle distance in kilometres between two points given in degrees.
	 */
	public static double GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * Sorts the list in place by distance, nearest first for "asc", farthest first otherwise.
	 */
	public static void insertSort(List<UtilsBean> list, String order) {
		boolean asc = "asc".equals(order);
		for (int i = 1; i < list.size(); i++) {
			UtilsBean cur = list.get(i);
			int j = i - 1;
			while (j >= 0 && (asc ? list.get(j).getDistance() > cur.getDistance()
					: list.get(j).getDistance() < cur.getDistance())) {
				list.set(j + 1, list.get(j));
				j--;
			}
			list.set(j + 1, cur);
		}
	}
}
