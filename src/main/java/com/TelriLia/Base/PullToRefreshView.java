/*
 * Pull-gesture container around a list. onInterceptTouchEvent takes over only a downward drag at
 * the list's top or an upward drag at its bottom. onTouchEvent then shows the header while pulling
 * down and, on release, compares the drag with the threshold and calls at most one listener. The
 * header stays shown until the owner calls a refresh-complete method.
 */
package com.TelriLia.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a list. Pulling down past PULL_DP at the list's top calls the header
 * listener, pulling up past it at the list's bottom calls the footer listener.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DP = 60;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private final TextView header;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setVisibility(GONE);
		// The header becomes child 0 during construction, so children from XML, including the
		// list, come after it.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		header.setText(lastUpdated);
	}

	public void onHeaderRefreshComplete() {
		header.setVisibility(GONE);
	}

	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		onHeaderRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// downY is the shared start point that onTouchEvent also measures from.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// Returning true hands the rest of the gesture to onTouchEvent.
			return (dy > 0 && listAtTop()) || (dy < 0 && listAtBottom());
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			header.setVisibility(dy > 0 ? VISIBLE : GONE);
			break;
		case MotionEvent.ACTION_UP:
			// The threshold is in pixels: at density 2.0, 60 dp is 120 px, so a 150 px downward
			// drag calls the header listener and a 130 px upward drag calls the footer listener.
			float pull = PULL_DP * getResources().getDisplayMetrics().density;
			if (dy > pull && headerListener != null) {
				headerListener.onHeaderRefresh(this);
			} else if (-dy > pull && footerListener != null) {
				footerListener.onFooterRefresh(this);
			} else {
				// A drag short of the threshold, or with no listener for its direction, just hides
				// the header.
				header.setVisibility(GONE);
			}
			break;
		}
		return true;
	}

	private AdapterView<?> list() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean listAtTop() {
		AdapterView<?> list = list();
		// With no AdapterView child or no rows, both edge tests pass, so any vertical drag is
		// taken over.
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		// At the top means row 0 is visible and its top is not above the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean listAtBottom() {
		AdapterView<?> list = list();
		if (list == null || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// At the bottom means the last adapter item is visible and its bottom sits within the
		// bottom padding.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
