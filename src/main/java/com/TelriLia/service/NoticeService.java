/*
 * A bound service with no other behaviour: onBind hands every client the same plain Binder.
 */
package com.TelriLia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Keeps the app's process alive while MainActivity is bound to it. */
public class NoticeService extends Service {
	private final IBinder binder = new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
