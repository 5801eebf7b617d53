// Stand-in for Baidu's map and location SDK, which is not served: it lets the app's code run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Nothing to set up here: the stand-in has no map engine. */
	public static void initialize(Context context) {
	}
}
