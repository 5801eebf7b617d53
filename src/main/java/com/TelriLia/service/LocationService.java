/*
 * Starts location updates and writes each fix into Global's shared fields. init creates and
 * registers the client only on its first call, so later calls just start it again. Every fix
 * updates longitude and latitude as text; the city, GpsCheck and the "config" preference change
 * only when the fix carries a city, so a fix without one keeps the last known city.
 */
package com.TelriLia.service;

import Domain.Global;

import android.content.Context;

import com.MainApplication.AppContext;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** Starts the location client and keeps its fix in Global, and its city for the grab page. */
public class LocationService implements BDLocationListener {
	private static final LocationService instance = new LocationService();
	private LocationClient client;

	public static LocationService getInstance() {
		return instance;
	}

	public void init() {
		if (client == null) {
			client = new LocationClient(AppContext.context());
			client.registerLocationListener(this);
		}
		client.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Global.longitude = String.valueOf(location.getLongitude());
		Global.latitude = String.valueOf(location.getLatitude());
		if (location.getCity() != null) {
			Global.CurrentCity = location.getCity();
			Global.GpsCheck = true;
			// Fragment5 shows the city it finds in the "config" preferences.
			AppContext.context().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("city", location.getCity()).commit();
		}
	}
}
