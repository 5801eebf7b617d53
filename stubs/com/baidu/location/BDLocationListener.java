// Stand-in for Baidu's map and location SDK, which is not served: it lets the app's code run.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
