// Stand-in for Baidu's map and location SDK, which is not served: it lets the app's code run.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers one fix, on the main thread, from the system properties o2o.latitude, o2o.longitude
 * and o2o.city; with no latitude and longitude set there is no fix.
 */
public class LocationClient {
	private BDLocationListener listener;

	/**
	 * The context is ignored here, unlike Baidu's client, which needs it to start its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		String lat = System.getProperty("o2o.latitude");
		String lng = System.getProperty("o2o.longitude");
		if (lat == null || lng == null || listener == null) {
			return;
		}
		final BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat);
		location.longitude = Double.parseDouble(lng);
		location.city = System.getProperty("o2o.city");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveLocation(location);
			}
		});
	}
}
