/*
 * Drives a one-shot countdown on a button. start disables it and starts the timer built in the
 * constructor; each tick rewrites the label with the seconds left, and the finish restores the
 * plain label, re-enables the button and then calls the optional listener.
 */
package com.TelriLia.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Disables the button and counts its text down every interval seconds, from max; at 0 the
 * button is enabled again and the listener runs.
 */
public class CountDownButtonHelper {
	public interface OnFinishListener {
		void finish();
	}

	private final Button button;
	private final String defaultString;
	private final CountDownTimer timer;
	private OnFinishListener listener;

	public CountDownButtonHelper(final Button button, String defaultString, int max, int interval) {
		this.button = button;
		this.defaultString = defaultString;
		timer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining milliseconds up to whole seconds, so 59001 ms shows as the
				// default text plus "60s", and 1 ms as "1s".
				button.setText(CountDownButtonHelper.this.defaultString + (millisUntilFinished + 999) / 1000 + "s");
			}

			@Override
			public void onFinish() {
				button.setEnabled(true);
				button.setText(CountDownButtonHelper.this.defaultString);
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void start() {
		button.setEnabled(false);
		timer.start();
	}
}
