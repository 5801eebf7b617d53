/*
 * Template for the app's screens: subclasses must supply a layout id and initView, may override
 * the empty hooks, and may call setGoBack only when their layout contains goback.
 */
package com.TelriLia.Base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.example.o2ohelp.R;

/**
 * Screens build in a fixed order: initVariable, the layout, initView, setAttribute. While a
 * screen is resumed, onTimerDeal runs on the main thread every TIMER_PERIOD milliseconds.
 */
public abstract class BaseActivity extends FragmentActivity {
	public static final long TIMER_PERIOD = 10 * 1000;
	private final Handler timerHandler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// The argument is always null here.
			onTimerDeal(null);
			// Re-posting itself makes the tick repeat; the first tick comes one period after
			// onResume, not at once.
			timerHandler.postDelayed(this, TIMER_PERIOD);
		}
	};

	protected abstract int getLayoutId();

	public abstract void initView();

	protected void initVariable() {
	}

	protected void setAttribute() {
	}

	protected void onTimerDeal(Object object) {
	}

	/** Lets the layout's goback control close the screen. */
	protected void setGoBack() {
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so it must not look up views.
		initVariable();
		setContentView(getLayoutId());
		initView();
		setAttribute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		timerHandler.postDelayed(tick, TIMER_PERIOD);
	}

	@Override
	protected void onPause() {
		// Removing the pending tick ends the cycle, so nothing fires while paused; onResume starts
		// it again.
		timerHandler.removeCallbacks(tick);
		super.onPause();
	}
}
