/*
 * Handles back presses for an activity: other keys return false so the caller handles them, while
 * every back press returns true. The first press sets waiting and schedules reset to clear it
 * after 2000 ms; a press while waiting is set finishes the activity and removes the pending reset.
 */
package com.TelriLia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

/** The first back press tells how to leave; a second within 2 s finishes the activity. */
public class DoubleClickExitHelper {
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean waiting = false;
	private final Runnable reset = new Runnable() {
		@Override
		public void run() {
			waiting = false;
		}
	};

	public DoubleClickExitHelper(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (waiting) {
			handler.removeCallbacks(reset);
			activity.finish();
		} else {
			waiting = true;
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			handler.postDelayed(reset, 2000);
		}
		return true;
	}
}
