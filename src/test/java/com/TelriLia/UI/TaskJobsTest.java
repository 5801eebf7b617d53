/*
 * Exercises the home page and the task-grab page (page 4) of MainActivity against a served
 * backend: tile routing, sorting of the grab list, its rows, city choice, taking a task and the
 * certification states that can refuse a take. main builds and settles an activity and then clears
 * its recorded starts, so assertStarted sees only what a test's own clicks launch. grabList opens
 * page 4 and waits for rows. Rows are read by asking the adapter for a new view with no view to
 * reuse, so each read shows the adapter's current data.
 */
package com.TelriLia.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.Fragment.StaticColor;
import com.TelriLia.TestSupport;
import com.example.o2ohelp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest extends TestSupport {
	/**
	 * T1 and T2 are the need texts of tasks t1 and t2; tests tell which task comes first by which
	 * text is in row 0.
	 */
	private static final String T1 = "帮忙买两杯咖啡送到办公室", T2 = "两室一厅打扫";

	private MainActivity main() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		shadowOf(a.getApplication()).clearNextStartedActivities();
		return a;
	}

	/** Page 4 opened from page 0's control, once its list has rows. */
	private ListView grabList(MainActivity a) {
		a.findViewById(R.id.get_order_lay).performClick();
		waitFor(() -> {
			ListView list = (ListView) a.findViewById(R.id.receive_list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
		});
		return (ListView) a.findViewById(R.id.receive_list);
	}

	/** The row's text in the view with the given id. */
	private static String key(ListView list, int row, int id) {
		return text(row(list, row), id);
	}

	private static View row(ListView list, int row) {
		return list.getAdapter().getView(row, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void homeTilesOpenOrderScreensByKindAndMoreAndTheGrabPage() throws Exception {
		serve("u1");
		MainActivity a = main();
		GridView grid = (GridView) a.findViewById(R.id.service_grid);
		waitFor(() -> grid.getAdapter().getCount() == 8);
		// Tile 0 opens PlaceAnOrderActivity2 with its title and id 1, tile 1 opens
		// PlaceAnOrderActivity with id 2, and tile 7 is the More tile.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent order2 = assertStarted(PlaceAnOrderActivity2.class);
		assertEquals("跑腿代购", order2.getStringExtra("title"));
		assertEquals("1", order2.getStringExtra("id"));
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals("2", assertStarted(PlaceAnOrderActivity.class).getStringExtra("id"));
		View more = grid.getAdapter().getView(7, null, grid);
		assertEquals("更多任务", text(more, R.id.title_tv));
		more.performClick();
		assertStarted(MoreServiceActivity.class);

		// With the user cleared, an order tile must route to login, while the grab page still
		// shows its fragment.
		Global.ClearUser(a);
		grid.getAdapter().getView(0, null, grid).performClick();
		assertStarted(LoginActivity.class);
		a.findViewById(R.id.get_order_lay).performClick();
		waitFor(() -> a.fg5_get_task != null && a.fg5_get_task.isVisible());
	}

	@Test
	public void grabListSortsByTimeDistanceAndPriceAndPullDownReloads() throws Exception {
		serve("u2");
		MainActivity a = main();
		ListView list = grabList(a);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(T1, key(list, 0, R.id.task_need_tv));
		TextView priceArrow = (TextView) a.findViewById(R.id.lay3_tv1);
		// The first click on the price header puts T2 first and shows a blue ▲; a second click
		// puts T1 first with ▼. The distance header then puts T2 first, and the time header brings
		// T1 back.
		a.findViewById(R.id.lay3).performClick();
		waitFor(() -> T2.equals(key(list, 0, R.id.task_need_tv)));
		assertEquals("▲", priceArrow.getText().toString());
		assertEquals(StaticColor.colorBlue, priceArrow.getCurrentTextColor());
		a.findViewById(R.id.lay3).performClick();
		waitFor(() -> T1.equals(key(list, 0, R.id.task_need_tv)));
		assertEquals("▼", priceArrow.getText().toString());
		a.findViewById(R.id.lay2).performClick();
		waitFor(() -> T2.equals(key(list, 0, R.id.task_need_tv)));
		assertEquals("▲", ((TextView) a.findViewById(R.id.lay2_tv1)).getText().toString());
		a.findViewById(R.id.lay1).performClick();
		waitFor(() -> T1.equals(key(list, 0, R.id.task_need_tv)));

		// Once another user takes t2, the pull-down reload must drop it, leaving one row.
		takeAs("u3", "t2");
		pullDown(a.findViewById(R.id.main_pull_refresh_view));
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void grabListLoadsInTheHighlightedSortEachTime() throws Exception {
		// Making t2 the newest puts T2 first under the time sort, which is highlighted at start;
		// both the timer period and the pull-down reload, and T2 must stay first each time, so
		// reloads keep that sort.
		serve("u2", seed -> row(seed, "tasks", "task_id", "t2").addProperty("createdate", "2026-12-15 10:00:00"));
		MainActivity a = main();
		ListView list = grabList(a);
		assertEquals(StaticColor.colorBlue, ((TextView) a.findViewById(R.id.lay1_tv)).getCurrentTextColor());
		assertEquals(T2, key(list, 0, R.id.task_need_tv));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.TIMER_PERIOD));
		settle();
		assertEquals(T2, key(list, 0, R.id.task_need_tv));
		pullDown(a.findViewById(R.id.main_pull_refresh_view));
		settle();
		assertEquals(T2, key(list, 0, R.id.task_need_tv));
	}

	@Test
	public void eachGrabPageAttachesItsList() throws Exception {
		serve("u2");
		// Two MainActivities each open page 4, and each must get its own list adapter, not only
		// one of them.
		MainActivity[] pages = { main(), main() };
		for (MainActivity a : pages) {
			a.setChioceItem(4);
			a.getSupportFragmentManager().executePendingTransactions();
		}
		for (MainActivity a : pages) {
			waitFor(() -> ((ListView) a.findViewById(R.id.receive_list)).getAdapter() != null);
		}
	}

	@Test
	public void grabListRowsShowTheirAddressesAndOpenThePath() throws Exception {
		serve("u2");
		ListView list = grabList(main());
		View twoAddresses = row(list, 0);
		// Row 0 has a start and a task address, while row 1 hides the end-address block and titles
		// its single address differently.
		assertEquals("起始地址：", text(twoAddresses, R.id.address_title_tv));
		assertEquals("天府广场", text(twoAddresses, R.id.start_address));
		assertEquals("春熙路", text(twoAddresses, R.id.task_address_tv));
		assertEquals("0m", text(twoAddresses, R.id.dis_tv));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.end_address_lay).getVisibility());
		assertEquals("具体地址：", text(row(list, 1), R.id.address_title_tv));
		// The path screen must receive the start and end coordinates of the row as doubles,
		// matched to within 1e-9.
		twoAddresses.findViewById(R.id.receive_rlay_3).performClick();
		Intent path = assertStarted(PathActivity.class);
		assertEquals(30.6574, path.getDoubleExtra("stLatitude", 0), 1e-9);
		assertEquals(104.0657, path.getDoubleExtra("stLongitude", 0), 1e-9);
		assertEquals(30.6557, path.getDoubleExtra("endLatitude", 0), 1e-9);
		assertEquals(104.0810, path.getDoubleExtra("endLongitude", 0), 1e-9);
	}

	@Test
	public void incompleteOrderSetupSendsTheUserToPageZeroAndTheSetup() throws Exception {
		serve("u4");
		MainActivity a = main();
		a.findViewById(R.id.get_order_lay).performClick();
		// An incomplete setup must hide the grab fragment, open SetupOrderActivity and highlight
		// page 0's tab.
		waitFor(() -> a.fg5_get_task.isHidden());
		assertStarted(SetupOrderActivity.class);
		assertEquals(StaticColor.colorBlue, ((TextView) a.findViewById(R.id.nearby_text)).getCurrentTextColor());
	}

	@Test
	public void choosingACityUpdatesTheLabelAndWarnsWhenItIsNotTheCurrentOne() throws Exception {
		serve("u2");
		// With GpsCheck off, any picked city is accepted and stored in Global.CurrentCity.
		Global.GpsCheck = false;
		MainActivity a = main();
		grabList(a);
		a.findViewById(R.id.set_ctiy_lay).performClick();
		Intent pick = assertStarted(SetupCityActivity.class);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
		assertEquals("上海", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		assertEquals("上海", Global.CurrentCity);

		Global.GpsCheck = true;
		Global.CurrentCity = "成都";
		a.findViewById(R.id.set_ctiy_lay).performClick();
		// With GpsCheck on and 成都 current, picking 杭州 leaves CurrentCity unchanged; leaving page 4
		// and entering it again must then raise the same-city warning.
		shadowOf(a).receiveResult(assertStarted(SetupCityActivity.class), Activity.RESULT_OK, new Intent().putExtra("city", "杭州"));
		assertEquals("成都", Global.CurrentCity);
		a.setChioceItem(0);
		a.setChioceItem(4);
		assertEquals("很抱歉，只能接取同城信息！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void takingATaskMovesItToTheTakersCurrentOrders() throws Exception {
		serve("u2");
		MainActivity a = main();
		ListView list = grabList(a);
		row(list, 0).findViewById(R.id.task_btn).performClick();
		waitForToast("接取任务成功!");
		// A successful take switches to the community_text tab; back on page 4, one timer period
		// must reload the list without the taken task.
		assertEquals(StaticColor.colorBlue, ((TextView) a.findViewById(R.id.community_text)).getCurrentTextColor());
		a.setChioceItem(4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.TIMER_PERIOD));
		waitFor(() -> list.getAdapter().getCount() == 1);
		T1Activity t1 = Robolectric.buildActivity(T1Activity.class).setup().get();
		ListView current = (ListView) t1.findViewById(R.id.current_order_list);
		waitFor(() -> current.getAdapter() != null);
		boolean found = false;
		for (int i = 0; i < current.getAdapter().getCount(); i++) {
			// The taken task may sit in any row, so the loop looks for its show id across the
			// whole current-order list.
			found |= "接的任务编号：NO0001".equals(key(current, i, R.id.task_showid_tv));
		}
		assertTrue(found);
	}

	@Test
	public void certificationDecidesWhetherATaskCanBeTaken() throws Exception {
		String[][] outcomes = { { null, "您还没有申请认证，要申请认证后才能接单哟！" }, { "0", "您还没有申请认证，要申请认证后才能接单哟！" },
				{ "-1", "对不起！您的申查未能通过，请重新申请！原因：证件照片不清晰" }, { "1", "正在审查中，要通过后才能接单哟！" },
				{ "-2", "对不起！由于您没有交纳手续费，请交纳后再来接单！" }, { "-3", "对不起！由于您有任务出现投诉，请联系客户解决后再来接单！" },
				{ "-4", "对不起！您有帐号出现问题暂时不能接单，请联系客户解决后再来接单！" } };
		for (String[] outcome : outcomes) {
			// Each outcome needs its own seed, so the server is stopped and served again with the
			// user's o2o_isAu and reason set.
			stopServer();
			serve("u2", seed -> {
				row(seed, "users", "user", "u2").addProperty("o2o_isAu", outcome[0]);
				row(seed, "users", "user", "u2").addProperty("reason", "证件照片不清晰");
			});
			ListView list = grabList(main());
			// Clearing toasts first keeps a toast from an earlier outcome from satisfying this
			// check.
			ShadowToast.reset();
			row(list, 0).findViewById(R.id.task_btn).performClick();
			waitForToast(outcome[1]);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Only null, 0 and -1 must start ApplyActivity; the other states show their message
			// only.
			boolean apply = outcome[0] == null || "0".equals(outcome[0]) || "-1".equals(outcome[0]);
			assertEquals(outcome[1], apply, next != null && ApplyActivity.class.getName().equals(next.getComponent().getClassName()));
			settle();
			// A refused take must leave both tasks in the list.
			assertEquals(2, list.getAdapter().getCount());
		}
	}
}
