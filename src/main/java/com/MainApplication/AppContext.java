/*
 * Application subclass that records itself in a static field on creation, so static helpers
 * anywhere can reach a Context, and configures the shared ImageLoader with default settings.
 * context() and getInstance() return null until onCreate has run.
 */
package com.MainApplication;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.TelriLia.UI.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AppContext extends Application {
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Done here because Application.onCreate runs before any activity, so adapters calling
		// ImageLoader.getInstance() find it configured.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static Context context() {
		return instance;
	}

	public static AppContext getInstance() {
		return instance;
	}

	public static void showToast(String msg) {
		Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
	}

	/** An app preference, such as KEY_DOUBLE_CLICK_EXIT. */
	public static boolean get(String key, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(instance).getBoolean(key, def);
	}

	/** Asks MainActivity to reload page 0. */
	public static void sendBroad_refresh_fg1(Context context) {
		sendBroad(context, "5");
	}

	/** Asks MainActivity to select page 1. */
	public static void sendBroad_refresh_fg2(Context context) {
		sendBroad(context, "1");
	}

	private static void sendBroad(Context context, String data) {
		Intent intent = new Intent(MainActivity.FLAG_broad);
		// MainActivity reads the "data" extra to tell the requests apart: "5" and "1" are the only
		// values sent from here.
		intent.putExtra("data", data);
		context.sendBroadcast(intent);
	}
}
