/*
 * Writes debug-level log lines under the tag "O2O".
 */
package com.TelriLia.util;

import android.util.Log;

public class Debug {
	public static void Log(String msg) {
		Log.d("O2O", msg);
	}
}
