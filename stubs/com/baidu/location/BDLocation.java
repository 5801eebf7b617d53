// Stand-in for Baidu's map and location SDK, which is not served: it lets the app's code run.
package com.baidu.location;

/** One position fix. */
public class BDLocation {
	double latitude;
	double longitude;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}
}
