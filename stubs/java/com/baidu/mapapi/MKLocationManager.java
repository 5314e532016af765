// Stands in for the Baidu map SDK's MKLocationManager: hands listeners the device's last known location, on the main looper.
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class MKLocationManager {
	private final BMapManager mManager;
	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> mListeners = new ArrayList<LocationListener>();

	MKLocationManager(BMapManager manager, Context context) {
		mManager = manager;
		mContext = context;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		mListeners.add(listener);
		// Gives one report per registration, dropped if BMapManager is not started by then; the
		// real manager keeps reporting while registered.
		mHandler.post(new Runnable() {
			public void run() {
				if (mManager.mStarted && mListeners.contains(listener))
					listener.onLocationChanged(lastKnown(mContext));
			}
		});
	}

	public void removeUpdates(LocationListener listener) {
		mListeners.remove(listener);
	}

	/** GPS fix, else network fix, else null */
	static Location lastKnown(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
