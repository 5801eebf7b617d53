/*
 * Drives MainActivity's invite page, and the screens it opens, under Robolectric, against data
 * served for a chosen user through the inherited serve helper. invitePage builds the activity,
 * clicks the message tab and waits until the invite list has rows. The small static helpers then
 * read the tab group, fresh row views and row texts. Rows are found by clicking each row's button
 * and reading the "event_remark" extra of the started intent, because row order changes with the
 * chosen tab and sort. Every test calls serve before building a screen, since screens load their
 * data during setup.
 */
package com.TelriLia.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.TelriLia.Adapter.PopInviteListAdapter;
import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.Fragment3;
import com.TelriLia.TestSupport;
import com.example.o2ohelp.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends TestSupport {
	/**
	 * Remarks of two seeded invites, used to locate their rows whatever the current sort order.
	 */
	private static final String BADMINTON = "周末打羽毛球", HOTPOT = "一起吃火锅";

	/** Page 2 of a started MainActivity, once its list has rows. */
	private MainActivity invitePage() {
		// setup runs create, start and resume, so the page begins loading data before the tab
		// click.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// Clearing the intents started during startup makes later nextStarted and assertStarted
		// calls see only intents fired by the test itself.
		shadowOf(a.getApplication()).clearNextStartedActivities();
		a.findViewById(R.id.message_layout).performClick();
		// Each part is checked for null in turn because the list and its adapter may not exist
		// until the tab click has been handled.
		waitFor(() -> list(a) != null && list(a).getAdapter() != null && list(a).getAdapter().getCount() > 0);
		return a;
	}

	private static ViewGroup tabs(Activity a) {
		// The tab radio buttons are the first child of the view inside R.id.lay; callers compare
		// this object by identity to tell when the tabs were rebuilt.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.lay)).getChildAt(0);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.invite_list);
	}

	private static View row(ListView list, int row) {
		// A null convertView forces a new view each time, so the row reflects the adapter's
		// current data and not a recycled view.
		return list.getAdapter().getView(row, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The row of the invite whose remark, shown in the detail extras, is the given one. */
	private static int indexOf(ListView list, String remark) {
		// Each click starts one intent and nextStarted takes it, so intents do not pile up across
		// rows; -1 means no row matched, which waitFor conditions treat as not yet true.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			row(list, i).findViewById(R.id.button_rel).performClick();
			if (remark.equals(nextStarted().getStringExtra("event_remark"))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void circleTabsSortingAndReloadsOfThePage() throws Exception {
		serve("u1");
		MainActivity a = invitePage();
		ViewGroup tabs = tabs(a);
		// The circle tabs arrive with the loaded data, so the test waits for all three before
		// reading their labels.
		waitFor(() -> tabs.getChildCount() == 3);
		assertEquals("附近", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("运动", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("美食", ((TextView) tabs.getChildAt(2)).getText().toString());
		((RadioButton) tabs.getChildAt(2)).setChecked(true);
		// Checking the third tab filters the list down to that circle's single invite, HOTPOT at
		// index 0.
		waitFor(() -> list(a).getAdapter().getCount() == 1);
		assertEquals(0, indexOf(list(a), HOTPOT));
		// Advancing the main looper by one timer period lets the periodic reload run; the tab
		// group is rebuilt as a new object, yet the third tab must stay checked and the filtered
		// count must stay 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.TIMER_PERIOD));
		waitFor(() -> tabs(a) != tabs);
		assertTrue(((RadioButton) tabs(a).getChildAt(2)).isChecked());
		settle();
		assertEquals(1, list(a).getAdapter().getCount());
		// A freshly built page still shows all four invites, so the filter belongs to the first
		// activity only.
		assertEquals(4, list(invitePage()).getAdapter().getCount());

		((RadioButton) tabs(a).getChildAt(0)).setChecked(true);
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		// The first lay3 click puts HOTPOT first and shows ▲, a second click reverses the order so
		// "晨跑" leads; lay2 and lay1 choose other orders, and under lay1 BADMINTON is first and
		// "狼人杀" is last of four.
		a.findViewById(R.id.lay3).performClick();
		waitFor(() -> indexOf(list(a), HOTPOT) == 0);
		assertEquals("▲", ((TextView) a.findViewById(R.id.lay3_tv1)).getText().toString());
		a.findViewById(R.id.lay3).performClick();
		waitFor(() -> indexOf(list(a), "晨跑") == 0);
		a.findViewById(R.id.lay2).performClick();
		waitFor(() -> indexOf(list(a), BADMINTON) == 0);
		a.findViewById(R.id.lay1).performClick();
		waitFor(() -> indexOf(list(a), BADMINTON) == 0 && indexOf(list(a), "狼人杀") == 3);

		// The server restarts with the first event removed; the timer reload must shrink the list
		// from 4 to 3, and a pull-down against the full seed must bring it back to 4.
		stopServer();
		serve("u1", seed -> seed.getAsJsonArray("events").remove(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.TIMER_PERIOD));
		waitFor(() -> list(a).getAdapter().getCount() == 3);
		stopServer();
		serve("u1");
		pullDown(a.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> list(a).getAdapter().getCount() == 4);
		waitFor(() -> ((ImageView) a.findViewById(R.id.circle_top1_img)).getDrawable() != null);

		// Detaching and reattaching the fragment twice must leave the same number of rotating
		// threads as before, so each detach has to stop what the attach started.
		long rotating = rotations();
		for (int i = 0; i < 2; i++) {
			a.getSupportFragmentManager().beginTransaction().detach(a.fg3_event).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			a.getSupportFragmentManager().beginTransaction().attach(a.fg3_event).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			settle();
		}
		waitFor(() -> rotations() == rotating);
	}

	/** The threads rotating the top pictures of any invite page. */
	private static long rotations() {
		// Counts live threads with any stack frame in a nested or anonymous class of Fragment3,
		// recognised by the "$" after the outer class name.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(Fragment3.class.getName() + "$"))).count();
	}

	@Test
	public void attendingMarksTheRowAndTellsTheCreator() throws Exception {
		// For u3 the BADMINTON row still offers "应约" and shows 1 attendee; attending must change
		// the label and raise the count to 2.
		serve("u3");
		MainActivity a = invitePage();
		int i = indexOf(list(a), BADMINTON);
		View badminton = row(list(a), i);
		assertEquals("应约", text(badminton, R.id.circle_one_attend_btn));
		assertEquals("地址:高新区体育", text(badminton, R.id.event_address));
		assertEquals("3人(", text(badminton, R.id.people_sum_tv));
		assertEquals("1人", text(badminton, R.id.current_number_tv));
		badminton.findViewById(R.id.button_rel).performClick();
		Intent detail = assertStarted(InviteDetailedActitvity.class);
		assertEquals("e1", detail.getStringExtra("even_id"));
		assertEquals("运动", detail.getStringExtra("event_title"));
		badminton.findViewById(R.id.circle_one_attend_btn).performClick();
		waitForToast("已应约!");
		// The row is looked up again by remark, since the reload after attending may reorder the
		// list.
		waitFor(() -> text(row(list(a), indexOf(list(a), BADMINTON)), R.id.circle_one_attend_btn).equals("已应约"));
		assertEquals("2人", text(row(list(a), indexOf(list(a), BADMINTON)), R.id.current_number_tv));

		// Switching the saved user to u1 and sending message 1 to MainTimer's handler triggers a
		// polling pass that must post a notification whose content intent opens the notification
		// detail screen for e1.
		Global.SaveUser(a, "u1", "");
		MainTimer.getInstance().handler.sendEmptyMessage(1);
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MyInviteDetailedActitvityNotificaton.class.getName(), open.getComponent().getClassName());
		assertEquals("e1", open.getStringExtra("key"));

		// Copies the BADMINTON row's map without its "dis" entry and binds it alone; opening its
		// detail must pass "" as the "dis" extra rather than fail.
		Map<String, Object> noPlace = new HashMap<String, Object>((Map<String, Object>) list(a).getItemAtPosition(i));
		noPlace.remove("dis");
		a.fg3_event.mAdapter1.bindData(new ArrayList<Map<String, Object>>(Collections.singletonList(noPlace)));
		a.fg3_event.mAdapter1.getView(0, null, list(a)).findViewById(R.id.button_rel).performClick();
		assertEquals("", assertStarted(InviteDetailedActitvity.class).getStringExtra("dis"));
	}

	@Test
	public void inviteMenuAndButtonsOpenTheirScreens() throws Exception {
		serve("u1");
		MainActivity a = invitePage();
		// items and screens are paired by index, so menu entry i must start screens[i].
		int[] items = { R.id.invite_info_lay_1, R.id.invite_info_lay_2, R.id.invite_info_lay_3 };
		Class<?>[] screens = { MyInviteActivity.class, MyOnInvitationActivity.class, MyShowPhotoActivity.class };
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.invite_info_img).performClick();
			// Opening the menu dims the window to alpha 0.5; picking an entry must start its
			// screen, close the menu and restore alpha 1, and the menu is reopened each round.
			assertEquals(0.5f, a.getWindow().getAttributes().alpha, 0.001);
			PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
			menu.getContentView().findViewById(items[i]).performClick();
			assertStarted(screens[i]);
			assertFalse(menu.isShowing());
			assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001);
		}
		a.findViewById(R.id.invite_btn).performClick();
		assertStarted(InviteFirendActivity.class);
		a.findViewById(R.id.add_coterie_img).performClick();
		assertStarted(InviteSetupTitleActivity1.class);
		a.findViewById(R.id.show_photo_img5).performClick();
		assertStarted(ShowPhotoActivity.class);
	}

	private static Dialog longPress(ListView list, int row, boolean confirm) {
		// Calls the long-click listener directly with a null view and the row as id, then answers
		// the latest dialog, which must close whether confirmed or cancelled.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(confirm ? R.id.tv_confirm : R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void myInvitesShowStateHeadsShareAndDelete() throws Exception {
		// Two days ahead in milliseconds; the L makes the product a long, and e3's event_date is
		// rewritten to this time so e3 counts as in progress.
		Date upcoming = new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);
		serve("u2", seed -> row(seed, "events", "even_id", "e3").addProperty("event_date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(upcoming)));
		MyInviteActivity a = Robolectric.buildActivity(MyInviteActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Only the one attendee's head image is shown, and e3 must sort first, ahead of the
		// completed invite.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		waitFor(() -> row(list, 0).findViewById(R.id.head_img1).getVisibility() == View.VISIBLE
				&& row(list, 0).findViewById(R.id.head_img2).getVisibility() == View.GONE);
		assertEquals("(进行中..)", text(row(list, 0), R.id.event_state));
		assertEquals("(已完成)", text(row(list, 1), R.id.event_state));
		assertEquals("1人", text(row(list, 0), R.id.peopleCount_tv));
		assertEquals("e3", ((Map<?, ?>) list.getItemAtPosition(0)).get("even_id"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(upcoming), text(row(list, 0), R.id.event_date_tv));

		row(list, 0).findViewById(R.id.share_img).performClick();
		// Sharing starts a wrapper intent whose EXTRA_INTENT holds the ACTION_SEND intent with the
		// share text.
		Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在O2O互助约了！你呢？"));
		row(list, 0).findViewById(R.id.show_photo_btn).performClick();
		assertEquals("e3", assertStarted(PublishedActivity.class).getStringExtra("key"));

		// Cancelling keeps both rows; confirming deletes the in-progress one and leaves only the
		// completed invite.
		longPress(list, 0, false);
		settle();
		assertEquals(2, list.getAdapter().getCount());
		longPress(list, 0, true);
		waitForToast("删除成功!");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("(已完成)", text(row(list, 0), R.id.event_state));
	}

	@Test
	public void joinedInvitesCanBeLeft() throws Exception {
		serve("u2");
		MyOnInvitationActivity a = Robolectric.buildActivity(MyOnInvitationActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// This list's rows show the event title in the platform text1 view.
		assertEquals("运动", text(row(list, 0), android.R.id.text1));
		longPress(list, 0, false);
		settle();
		assertEquals(1, list.getAdapter().getCount());
		longPress(list, 0, true);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void anInvitesPeopleCanBeCalledTextedAndMarked() throws Exception {
		serve("u1");
		// Built straight from an intent with key e1, as the notification would open it.
		Activity a = Robolectric.buildActivity(MyInviteDetailedActitvityNotificaton.class,
				new Intent().putExtra("key", "e1")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		View li = row(list, 0);
		assertEquals("小李", text(li, R.id.o2o_user_nil));
		li.findViewById(R.id.call_phone_img).performClick();
		assertEquals("tel:13800000002", nextStarted().getDataString());
		li.findViewById(R.id.message_msm_img).performClick();
		assertEquals("13800000002", assertStarted(SMSActivity.class).getStringExtra("phoneNum"));
		PopInviteListAdapter adapter = (PopInviteListAdapter) list.getAdapter();
		li.findViewById(R.id.pop_invite_img).performClick();
		// Each click on pop_invite_img flips the first entry's type flag, true then false again.
		assertTrue(adapter.list.get(0).type);
		li.findViewById(R.id.pop_invite_img).performClick();
		assertFalse(adapter.list.get(0).type);
	}

	@Test
	public void circleSetupShowsBothTabsGrids() throws Exception {
		serve("u1");
		InviteSetupTitleActivity1 a = Robolectric.buildActivity(InviteSetupTitleActivity1.class).setup().get();
		// The first tab's grid is found through the activity and must hold 8 items.
		waitFor(() -> {
			GridView grid = (GridView) a.findViewById(R.id.add_coterie_gridview);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() == 8;
		});
		a.findViewById(R.id.tab2_tv).performClick();
		settle();
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.tab_content);
		assertEquals(View.GONE, tabs.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(1).getVisibility());
		GridView second = (GridView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
		assertEquals(8, second.getAdapter().getCount());

		// The private fields tab1 and tab2 are read by reflection; after detaching and
		// reattaching, each tab must rebuild its grid with 8 items, and the field name labels a
		// failure.
		for (String name : new String[] { "tab1", "tab2" }) {
			Field field = InviteSetupTitleActivity1.class.getDeclaredField(name);
			field.setAccessible(true);
			Fragment tab = (Fragment) field.get(a);
			a.getSupportFragmentManager().beginTransaction().detach(tab).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			a.getSupportFragmentManager().beginTransaction().attach(tab).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			GridView grid = (GridView) tab.getView().findViewById(R.id.add_coterie_gridview);
			waitFor(() -> grid.getAdapter() != null);
			settle();
			assertEquals(name, 8, grid.getAdapter().getCount());
		}
	}
}
