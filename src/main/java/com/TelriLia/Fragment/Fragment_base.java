/*
 * Base for MainActivity's pages: a repeating main-thread tick drives onTimerDeal, started by
 * showMe and stopped by hideMe or onDestroy.
 */
package com.TelriLia.Fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.UI.MainActivity;

/**
 * A page of MainActivity. While its timer runs, onTimerDeal is called on the main thread every
 * BaseActivity.TIMER_PERIOD milliseconds. showMe and hideMe may come before the view exists.
 */
public class Fragment_base extends Fragment {
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			onTimerDeal(null);
			timerHandler.postDelayed(this, BaseActivity.TIMER_PERIOD);
		}
	};

	public void startTimer() {
		// Clearing first means repeated showMe calls leave one tick pending, not one per call.
		stopTimer();
		timerHandler.postDelayed(tick, BaseActivity.TIMER_PERIOD);
	}

	public void stopTimer() {
		timerHandler.removeCallbacks(tick);
	}

	/** The page is selected: its timer runs, also on the first selection. */
	public void showMe() {
		startTimer();
	}

	public void hideMe() {
		stopTimer();
	}

	protected void onTimerDeal(Object obj) {
	}

	public MainActivity parentActivity() {
		// Throws ClassCastException if hosted by another activity, and returns null while
		// detached.
		return (MainActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		// Stopping here keeps ticks from reaching a destroyed fragment.
		stopTimer();
		super.onDestroy();
	}
}
