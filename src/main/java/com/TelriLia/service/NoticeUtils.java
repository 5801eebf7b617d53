/*
 * Binds to, unbinds from and stops NoticeService through one static connection whose callbacks do
 * nothing. BIND_AUTO_CREATE creates the service on the first bind. Because the connection object
 * is shared, unbindFromService must be given a context that bound with it earlier, or Android
 * throws IllegalArgumentException.
 */
package com.TelriLia.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NoticeUtils {
	private static final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	public static void bindToService(Context context) {
		context.bindService(new Intent(context, NoticeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindFromService(Context context) {
		context.unbindService(connection);
	}

	public static void tryToShutDown(Context context) {
		context.stopService(new Intent(context, NoticeService.class));
	}
}
