/*
 * Base class for tests that talk to a stub HTTP server. serve loads /test_seed.json, lets a test
 * change it, starts StubServer with it and points the app and the signed-in user at it, and
 * stopServer stops it after each test. HttpEngine replies on a pool thread and posts back to the
 * main looper, so waitFor and settle alternate idling that looper with short sleeps. The other
 * helpers cover touch gestures, seed lookups and started activities.
 */
package com.TelriLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Each test gets a fresh stub server from the test seed, and the app pointed at it. */
public abstract class TestSupport {
	protected StubServer server;

	/** Starts the server and signs in as user (u1 to u4), or stays signed out with null. */
	protected void serve(String user) throws Exception {
		// The no-op change keeps the seed as loaded.
		serve(user, seed -> {
		});
	}

	/** The same, with a change made to the seed first. */
	protected void serve(String user, Consumer<JsonObject> change) throws Exception {
		try (InputStream in = TestSupport.class.getResourceAsStream("/test_seed.json")) {
			// Parsed fresh on each call, so one test's changes to the seed never reach another.
			JsonObject seed = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
			change.accept(seed);
			server = StubServer.start(seed.toString(), 0);
		}
		Context app = RuntimeEnvironment.getApplication();
		Global.init(app);
		// Points the app's server address at this stub, so requests made by the screens under test
		// reach it.
		Global.saveUrl(server.url());
		// Clearing first makes sure the signed-out case keeps no user from an earlier test.
		Global.ClearUser(app);
		if (user != null) {
			// The phone is 1380000000 plus the user's digits, e.g. u1 becomes 13800000001, the
			// number the account tests expect on the my page.
			Global.SaveUser(app, user, "1380000000" + user.substring(1));
		}
		// Fixed coordinates, so requests that send longitude and latitude have values without a
		// location fix.
		Global.latitude = "30.6574";
		Global.longitude = "104.0657";
	}

	/** A pull down on the view, and the time for its refresh to start. */
	public static void pullDown(View view) {
		// Down at y 10, a move to y 400 after 50 ms, then up; idling 600 ms of looper time lets
		// the refresh begin.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** Another user takes the task on the server; then the signed-in user is as before. */
	protected static void takeAs(String user, String task) {
		Context app = RuntimeEnvironment.getApplication();
		// Remembers the signed-in id, since HttpEngine reads the user when a request is made; it
		// is restored only after the reply.
		String me = Global.GetUserId(app);
		// The phone is left empty because only the id is sent as user.
		Global.SaveUser(app, user, "");
		boolean[] answered = new boolean[1];
		HttpEngine.getInstance().F_set_getone(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				answered[0] = true;
			}
		}, task);
		// Blocks until the reply reaches the main looper; a failed reply counts as well.
		waitFor(() -> answered[0]);
		Global.SaveUser(app, me, "");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds, as replies come in. */
	public static void waitFor(BooleanSupplier condition) {
		// Polls for up to 10 s of wall time, idling the looper each round so replies posted from
		// HttpEngine's threads run, with a 20 ms sleep between rounds.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep();
		}
		throw new AssertionError("timed out");
	}

	/** Lets replies that are due come in, for checks that nothing changes. */
	public static void settle() {
		// Fifteen rounds of idle plus a 20 ms sleep give roughly 300 ms for outstanding replies to
		// arrive and run.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The seed row of table whose key field has the value. */
	public static JsonObject row(JsonObject seed, String table, String key, String value) {
		for (com.google.gson.JsonElement e : seed.getAsJsonArray(table)) {
			// Compares as text, so a numeric key field matches its string form, e.g. 3 matches
			// "3".
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(value + " not in " + table);
	}

	public static void waitForToast(String text) {
		// Waits until the latest toast, not any earlier one, has exactly this text.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started, from any context, is of the given class. */
	public static Intent assertStarted(Class<?> activity) {
		// getNextStartedActivity removes the start it returns, so each start can be asserted only
		// once.
		Intent next = nextStarted();
		assertTrue("nothing started", next != null);
		assertEquals(activity.getName(), next.getComponent().getClassName());
		return next;
	}
}
