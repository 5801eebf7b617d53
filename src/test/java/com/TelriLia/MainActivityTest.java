/*
 * Drives MainActivity under Robolectric to check its starting page, tab switching, broadcasts,
 * location handling, teardown and back-key behaviour. start builds and resumes the activity, then
 * idles the main looper so work posted during setup has run before any assertion.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.UI.ActiveUrl;
import com.TelriLia.UI.LoginActivity;
import com.TelriLia.UI.MainActivity;
import com.TelriLia.UI.MainTimer;
import com.example.o2ohelp.R;

import java.lang.reflect.Field;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity start() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private int color(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void startsOnPageZeroAndAsksForTheServerFirst() {
		MainActivity a = start();
		// Page zero marks the nearby tab with colorBlue while the my tab keeps the unselected
		// colour 0xffbcbcbc.
		assertEquals(StaticColor.colorBlue, color(a, R.id.nearby_text));
		assertEquals(0xffbcbcbc, color(a, R.id.my_text));
		assertTrue(a.findViewById(R.id.service_grid).isShown());
		// The first activity started on launch must be ActiveUrl.
		assertEquals(ActiveUrl.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theLocationClientsFixBecomesThePositionRequestsSend() {
		// The test expects these properties, present only while start runs, to reach Global as the
		// fix; clearing them in finally keeps them from leaking into other tests in the same JVM.
		System.setProperty("o2o.latitude", "30.5");
		System.setProperty("o2o.longitude", "104.1");
		System.setProperty("o2o.city", "成都");
		MainActivity a;
		try {
			a = start();
		} finally {
			System.clearProperty("o2o.latitude");
			System.clearProperty("o2o.longitude");
			System.clearProperty("o2o.city");
		}
		assertEquals("30.5", Global.latitude);
		assertEquals("104.1", Global.longitude);
		assertEquals("成都", Global.CurrentCity);
		assertTrue(Global.GpsCheck);
		// Page 4 shows the stored city in city_tv; switching away and back must not show the toast
		// checked below while the current city is known.
		a.setChioceItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("成都", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		a.setChioceItem(0);
		a.setChioceItem(4);
		assertFalse(ShadowToast.showedToast("很抱歉，只能接取同城信息！"));
	}

	@Test
	public void signedOutTaskAndInviteTabsOpenLoginAndKeepTheTab() {
		MainActivity a = start();
		// Takes the launch-time start off the queue so the loop below sees only starts caused by
		// the tab clicks.
		shadowOf(a).getNextStartedActivity();
		for (int tab : new int[] { R.id.community_layout, R.id.message_layout }) {
			a.findViewById(tab).performClick();
			// Looked up on the application, which records starts made through any context.
			Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			// A refused switch leaves the nearby tab selected.
			assertEquals(StaticColor.colorBlue, color(a, R.id.nearby_text));
		}
	}

	@Test
	public void myTabAndBroadcastsSelectPages() {
		MainActivity a = start();
		a.findViewById(R.id.my_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(StaticColor.colorBlue, color(a, R.id.my_text));
		assertEquals(0xffbcbcbc, color(a, R.id.nearby_text));

		// A FLAG_broad broadcast with "data" of "4" shows fg5_get_task and selects nearby again;
		// "0" hides it and leaves the my tab grey.
		a.sendBroadcast(new Intent(MainActivity.FLAG_broad).putExtra("data", "4"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.fg5_get_task.isVisible());
		assertEquals(StaticColor.colorBlue, color(a, R.id.nearby_text));

		a.sendBroadcast(new Intent(MainActivity.FLAG_broad).putExtra("data", "0"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.fg5_get_task.isVisible());
		assertEquals(0xffbcbcbc, color(a, R.id.my_text));
	}

	@Test
	public void closingTheMainScreenStopsItsNoticePoll() throws Exception {
		// Destroys right after setup; TimerTask.cancel returns false when the task is no longer
		// scheduled, so false means onDestroy cancelled MainTimer's task.
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		Field task = MainTimer.class.getDeclaredField("task");
		task.setAccessible(true);
		assertFalse("still scheduled", ((TimerTask) task.get(MainTimer.getInstance())).cancel());
	}

	@Test
	public void backTwiceExitsOnceDoesNot() {
		MainActivity a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only arms the exit; the second, sent straight after, finishes the
		// activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}
}
