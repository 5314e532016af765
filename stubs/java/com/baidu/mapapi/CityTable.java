// Stand-in data for the Baidu SDK stand-in: a small table of city districts that its reverse geocoding and locator use.
package com.baidu.mapapi;

public final class CityTable {
	/** province, city, district */
	private static final String[][] NAMES = {
		{ "北京市", "北京市", "海淀区" },
		{ "北京市", "北京市", "朝阳区" },
		{ "上海市", "上海市", "浦东新区" },
		{ "广东省", "广州市", "天河区" },
		{ "广东省", "深圳市", "南山区" },
		{ "湖北省", "武汉市", "洪山区" } };
	/** district centre: latitude, longitude in degrees */
	private static final double[][] CENTRES = {
		{ 39.959912, 116.298056 },
		{ 39.921506, 116.443108 },
		{ 31.221517, 121.544379 },
		{ 23.124680, 113.361200 },
		{ 22.533287, 113.930472 },
		{ 30.504259, 114.343446 } };
	/** a point farther than this from every district is outside the table */
	private static final int MAX_METRES = 100000;

	private CityTable() {
	}

	/** {province, city, district} of the district nearest to the point, or null when none is near. */
	public static String[] nearest(int latE6, int lngE6) {
		int best = -1, bestM = MAX_METRES;
		for (int i = 0; i < NAMES.length; i++) {
			int m = distance(latE6, lngE6, (int) (CENTRES[i][0] * 1E6), (int) (CENTRES[i][1] * 1E6));
			if (m <= bestM) {
				best = i;
				bestM = m;
			}
		}
		return best < 0 ? null : NAMES[best];
	}

	/** "北京市海淀区", "广东省广州市天河区" */
	public static String address(String[] row) {
		return (row[0].equals(row[1]) ? "" : row[0]) + row[1] + row[2];
	}

	/** haversine distance in metres */
	public static int distance(int lat1E6, int lng1E6, int lat2E6, int lng2E6) {
		double la1 = Math.toRadians(lat1E6 / 1E6), la2 = Math.toRadians(lat2E6 / 1E6);
		double dLa = la2 - la1, dLn = Math.toRadians((lng2E6 - lng1E6) / 1E6);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
