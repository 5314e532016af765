// Stands in for the Baidu location SDK's LocationClient: reports the device's last known location (GPS, else network) as JSON on the main looper.
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.CityTable;

public class LocationClient {
	/** result codes: fix from GPS, fix from the network, no fix */
	private static final String GPS = "61", NETWORK = "161", NONE = "62";
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<ReceiveListener> mListeners = new ArrayList<ReceiveListener>();
	private int mTimeSpan;
	private String mAddrType = "";
	private boolean mStarted;

	/** reports once, then every mTimeSpan ms while started when the span is 1 s or more */
	private final Runnable mReport = new Runnable() {
		public void run() {
			String json = locate();
			for (ReceiveListener l : new ArrayList<ReceiveListener>(mListeners))
				l.onReceive(json);
			if (mTimeSpan >= 1000)
				mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void setTimeSpan(int timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	/** coordinates are reported as the device gives them */
	public void setCoorType(String coorType) {
	}

	public void addRecerveListener(ReceiveListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		mStarted = true;
		getLocation();
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	/** asks for a report now, while started */
	public void getLocation() {
		if (!mStarted)
			return;
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	private String locate() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		String code = GPS;
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null) {
			code = NETWORK;
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		String x = "", y = "", radius = "", detail = "";
		long time = System.currentTimeMillis();
		if (l == null) {
			code = NONE;
		} else {
			x = String.valueOf(l.getLongitude());
			y = String.valueOf(l.getLatitude());
			radius = String.valueOf((int) l.getAccuracy());
			time = l.getTime();
			// The detail address comes only from CityTable and stays empty beyond 100 km of its
			// districts, whereas the real client looks addresses up through its service.
			String[] row = CityTable.nearest((int) (l.getLatitude() * 1E6), (int) (l.getLongitude() * 1E6));
			if (row != null && "detail".equals(mAddrType))
				detail = CityTable.address(row);
		}
		try {
			JSONObject result = new JSONObject().put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)))
					.put("error", code);
			JSONObject content = new JSONObject().put("point", new JSONObject().put("x", x).put("y", y))
					.put("radius", radius).put("addr", new JSONObject().put("detail", detail));
			return new JSONObject().put("result", result).put("content", content).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
