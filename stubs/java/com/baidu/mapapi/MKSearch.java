// Stands in for the Baidu map SDK's MKSearch: answers on the main looper with results computed from the given points (CityTable, straight lines).
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
	/** error code of a search without result */
	private static final int NOT_FOUND = 100;
	private static final String[] DIRECTIONS = { "北", "东北", "东", "东南", "南", "西南", "西", "西北" };
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint pt) {
		mHandler.post(new Runnable() {
			public void run() {
				String[] row = pt == null ? null : CityTable.nearest(pt.getLatitudeE6(), pt.getLongitudeE6());
				if (row == null) {
					mListener.onGetAddrResult(null, NOT_FOUND);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.addressComponents = new MKGeocoderAddressComponent();
				info.addressComponents.province = row[0];
				info.addressComponents.city = row[1];
				mListener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	/** one plan of one route: a straight drive from start to end */
	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		mHandler.post(new Runnable() {
			public void run() {
				// A point more than 100 km from every CityTable district fails with error 100
				// here, though the real search covers any place it knows.
				if (!valid(start) || !valid(end)) {
					mListener.onGetDrivingRouteResult(null, NOT_FOUND);
					return;
				}
				MKPlanNode st = node(start, "起点"), en = node(end, "终点");
				int m = distance(st.pt, en.pt);
				MKRoute route = new MKRoute(m,
						new MKStep(st.pt, "从" + st.name + "向" + direction(st.pt, en.pt) + "行驶" + m + "米"),
						new MKStep(en.pt, "到达" + en.name));
				mListener.onGetDrivingRouteResult(new MKDrivingRouteResult(st, new MKRoutePlan(route)), 0);
			}
		});
		return 0;
	}

	/** one plan: a walk to a stop, one bus (subway beyond 10 km) line along the straight line, a walk to the end */
	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!valid(start) || !valid(end)) {
					mListener.onGetTransitRouteResult(null, NOT_FOUND);
					return;
				}
				MKPlanNode st = node(start, "起点"), en = node(end, "终点");
				int total = distance(st.pt, en.pt);
				double f = total > 5000 ? 500.0 / total : 0.1;
				MKPoiInfo on = new MKPoiInfo(st.name + "附近", between(st.pt, en.pt, f));
				MKPoiInfo off = new MKPoiInfo(en.name + "附近", between(st.pt, en.pt, 1 - f));
				boolean subway = total > 10000;
				int ride = distance(on.pt, off.pt), walk1 = distance(st.pt, on.pt), walk2 = distance(off.pt, en.pt);
				// The line number, its type and its stop count are derived from the coordinates
				// and ride length, not taken from transit data as in the real search.
				int number = 1 + Math.abs(st.pt.getLatitudeE6() + en.pt.getLongitudeE6()) / 1000 % (subway ? 9 : 899);
				String title = (subway ? "地铁" + number + "号线" : number + "路") + "(" + on.name + "-" + off.name + ")";
				MKLine line = new MKLine(title, subway ? 1 : 0, Math.max(1, ride / (subway ? 1500 : 800)), on, off);
				MKRoute[] walks = {
						new MKRoute(walk1, new MKStep(st.pt, "步行" + walk1 + "米"), new MKStep(on.pt, "到达" + on.name)),
						new MKRoute(walk2, new MKStep(off.pt, "步行" + walk2 + "米"), new MKStep(en.pt, "到达" + en.name)) };
				MKTransitRoutePlan plan = new MKTransitRoutePlan(walk1 + ride + walk2, walks, new MKLine[] { line });
				mListener.onGetTransitRouteResult(new MKTransitRouteResult(st, en, plan), 0);
			}
		});
		return 0;
	}

	/** a point the table's cities cover */
	private static boolean valid(MKPlanNode n) {
		return n != null && n.pt != null && CityTable.nearest(n.pt.getLatitudeE6(), n.pt.getLongitudeE6()) != null;
	}

	private static MKPlanNode node(MKPlanNode n, String name) {
		MKPlanNode r = new MKPlanNode();
		r.pt = n.pt;
		r.name = n.name != null ? n.name : name;
		return r;
	}

	private static int distance(GeoPoint a, GeoPoint b) {
		return CityTable.distance(a.getLatitudeE6(), a.getLongitudeE6(), b.getLatitudeE6(), b.getLongitudeE6());
	}

	private static GeoPoint between(GeoPoint a, GeoPoint b, double f) {
		return new GeoPoint(a.getLatitudeE6() + (int) ((b.getLatitudeE6() - a.getLatitudeE6()) * f),
				a.getLongitudeE6() + (int) ((b.getLongitudeE6() - a.getLongitudeE6()) * f));
	}

	private static String direction(GeoPoint a, GeoPoint b) {
		double dy = b.getLatitudeE6() - a.getLatitudeE6();
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * Math.cos(Math.toRadians(a.getLatitudeE6() / 1E6));
		return DIRECTIONS[(int) Math.round(Math.toDegrees(Math.atan2(dx, dy)) / 45) & 7];
	}
}
