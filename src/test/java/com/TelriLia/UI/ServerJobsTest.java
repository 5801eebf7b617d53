/*
 * Runs app screens in Robolectric against a served backend and checks what reaches the screen: the
 * first-run address, login, the notices the main timer posts, a payment screen and the payment
 * settings. Each test calls serve with a user id or null before touching any activity. It then
 * acts on real views and uses waitFor, because answers arrive asynchronously. poll and keys turn
 * posted notifications into a sorted list of the keys their intents carry, so the checks do not
 * depend on posting order.
 */
package com.TelriLia.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.TelriLia.TestSupport;
import com.TelriLia.UI.Static.PayParamStep;
import com.TelriLia.UI.Static.PayParamStepWeixin;
import com.example.o2ohelp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends TestSupport {
	@Test
	public void firstRunScreenSavesTheAddressAndTheHomePageLoadsFromIt() throws Exception {
		serve(null);
		Global.saveUrl("");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity is expected to start the address screen at once; building ActiveUrl from
		// that same intent keeps any extras it was started with.
		Intent first = assertStarted(ActiveUrl.class);
		ActiveUrl activeUrl = Robolectric.buildActivity(ActiveUrl.class, first).setup().get();
		// Stopping main now and restarting it after the save runs its restart path, which must
		// pick up the newly saved address.
		main.pause().stop();
		((EditText) activeUrl.findViewById(R.id.url_et)).setText(server.url().replaceAll("/$", ""));
		// The typed address had its final slash stripped, while the check below expects
		// server.url() with it, so saving must append the slash.
		activeUrl.findViewById(R.id.save_btn).performClick();
		assertTrue(activeUrl.isFinishing());
		assertEquals(server.url(), Global.NetwrokAddressIP);
		main.restart().start().resume();
		GridView grid = (GridView) main.get().findViewById(R.id.service_grid);
		// Eight tiles mean the home page's list came from the address just saved.
		waitFor(() -> grid.getAdapter().getCount() == 8);
	}

	@Test
	public void loginKeepsTheUserOnlyWithTheRightPassword() throws Exception {
		serve(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_et)).setText("13800000001");
		((EditText) login.findViewById(R.id.password_et)).setText("wrong");
		login.findViewById(R.id.login_btn).performClick();
		waitForToast("抱歉，手机号或密码错误");
		// A failed login must leave the screen open and store no user; the same activity is then
		// reused with the right password.
		assertFalse(login.isFinishing());
		assertFalse(Global.isLogin());

		((EditText) login.findViewById(R.id.password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		// The id stored must be the one from the login answer, not the phone number typed.
		assertEquals("u1", Global.GetUserId(login));
	}

	/** Polls once, then waits until count posted notices open the given screen, and returns them. */
	private static List<Notification> poll(Class<?> screen, int count) {
		// Message 1 makes the timer poll now instead of after its period.
		MainTimer.getInstance().handler.sendEmptyMessage(1);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> found = new ArrayList<Notification>();
		// The lambda is re-run until it returns true, so found is cleared each time to avoid
		// counting a notice twice; the >= test lets notices posted by earlier polls count too.
		waitFor(() -> {
			found.clear();
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				Intent open = shadowOf(n.contentIntent).getSavedIntent();
				if (screen.getName().equals(open.getComponent().getClassName())) {
					found.add(n);
				}
			}
			return found.size() >= count;
		});
		return found;
	}

	/** The keys that the notices open their screen with, in order. */
	private static List<String> keys(List<Notification> notices) {
		List<String> keys = new ArrayList<String>();
		for (Notification n : notices) {
			keys.add(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("key"));
		}
		Collections.sort(keys);
		return keys;
	}

	@Test
	public void takenTasksBecomeNotificationsThatEachOpenTheirOrder() throws Exception {
		serve("u1");
		takeAs("u2", "t1");
		assertEquals(Arrays.asList("t1"), keys(poll(OrderProgressActivityNotificaton.class, 1)));
		takeAs("u2", "t2");
		// The second poll must find both keys, so the first notice stays posted and each task gets
		// its own notification instead of replacing the last.
		assertEquals(Arrays.asList("t1", "t2"), keys(poll(OrderProgressActivityNotificaton.class, 2)));
	}

	@Test
	public void aPaymentNoticeOpensPayDetailWithTheThreeAmounts() throws Exception {
		serve("u3");
		MainTimer.getInstance().handler.sendEmptyMessage(1);
		// This notice starts PayDetail_get directly rather than posting a notification, so the
		// test waits for the start itself.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent open = assertStarted(PayDetail_get.class);
		assertEquals("12.5", open.getStringExtra("money_all"));
		// Amounts are compared as strings, so they must pass through unrounded: 3.142 keeps its
		// three decimals.
		assertEquals("3.142", open.getStringExtra("money_need"));
		assertEquals("9.36", open.getStringExtra("money_get"));
		assertEquals("13800000001", open.getStringExtra("user"));
	}

	@Test
	public void unreadMessagesPostTheMessageNotice() throws Exception {
		serve("u2");
		assertEquals("您有2条未读消息", shadowOf(poll(MessageActivity.class, 1).get(0)).getContentText());
	}

	@Test
	public void paymentSettingsHoldTheServersValues() throws Exception {
		serve("u1");
		PayParamStep alipay = PayParamStep.getInstance();
		PayParamStepWeixin weixin = PayParamStepWeixin.getInstance();
		// Both singletons fill asynchronously, so the test waits until both hold values before
		// comparing.
		waitFor(() -> !"".equals(alipay.getSell()) && !"".equals(weixin.getaPP_ID()));
		assertEquals("test@pay.example", alipay.getSell());
		assertEquals("2088000000000001", alipay.getPartner());
		assertEquals("wxtest", weixin.getaPP_ID());
		assertEquals("seed-api-key", weixin.getaPI_KEY());
	}
}
