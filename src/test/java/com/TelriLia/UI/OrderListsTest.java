/*
 * Tests the three order lists reached from the task page, and the progress, price-raise and
 * evaluation screens those lists open. Each list screen is built with a fresh activity and used
 * once its adapter is set. Rows are found by the text they show, not by position: find returns
 * null when absent, rowWith fails the test, and reused rebinds a row into another row's view to
 * check that a recycled view is fully reset. Order numbers, states and counts come from the data
 * served for the chosen user.
 */
package com.TelriLia.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import com.TelriLia.TestSupport;
import com.example.o2ohelp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class OrderListsTest extends TestSupport {
	private ListView list(Class<? extends Activity> screen, int listId) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		ListView list = (ListView) a.findViewById(listId);
		// Tests read rows only after the adapter exists, because the list loads after setup.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The row whose view with id shows text, or null. */
	private static View find(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView gives a fresh view, so the text reflects only this row's data.
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(text(row, id))) {
				return row;
			}
		}
		return null;
	}

	/** The row showing text, drawn into the view of another row, as a scrolled list reuses it. */
	private static View reused(ListView list, int id, String text, View other) {
		// The row index is first found with a fresh view, then drawn into other; for example
		// NO0002 drawn into NO0001's view must hide task_address_lay, proving visibility is reset
		// on reuse.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(text(list.getAdapter().getView(i, null, list), id))) {
				return list.getAdapter().getView(i, other, list);
			}
		}
		// Thrown as an AssertionError so a missing row fails the test as an assertion rather than
		// as an error.
		throw new AssertionError(text + " not shown");
	}

	private static View rowWith(ListView list, int id, String text) {
		View row = find(list, id, text);
		assertTrue(text + " not shown", row != null);
		return row;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void taskPageOpensTheThreeOrderLists() throws Exception {
		serve("u1");
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setChioceItem(1) switches MainActivity to the task page that holds the three entries.
		a.setChioceItem(1);
		settle();
		a.findViewById(R.id.t1_lay).performClick();
		assertStarted(T1Activity.class);
		a.findViewById(R.id.t2_lay).performClick();
		assertStarted(T2Activity.class);
		a.findViewById(R.id.t3_lay).performClick();
		assertStarted(T3Activity.class);
	}

	@Test
	public void currentOrdersShowBothLayoutsAddressesAndCashTexts() throws Exception {
		serve("u1");
		ListView list = list(T1Activity.class, R.id.current_order_list);
		// A row still waiting uses the first layout and hides the second; accepted rows, found by
		// task_showid_tv, use the second and hide the first.
		View waiting = rowWith(list, R.id.task_showid1_tv, "发的任务编号：NO0001");
		assertEquals(View.GONE, waiting.findViewById(R.id.current_order_lay2).getVisibility());
		assertEquals("起始地址：", text(waiting, R.id.title_address1_tv));
		assertEquals("春熙路", text(waiting, R.id.task_address2_tv));
		assertEquals("等待接任务", text(waiting, R.id.state1_tv));
		// NO0002 differs from NO0001 in its cash-payment state and in its address title.
		assertEquals("使用现金付款待确认", text(rowWith(list, R.id.task_showid1_tv, "发的任务编号：NO0002"), R.id.state1_tv));
		assertEquals("地        址：", text(rowWith(list, R.id.task_showid1_tv, "发的任务编号：NO0002"), R.id.title_address1_tv));

		View taken = rowWith(list, R.id.task_showid_tv, "发的任务编号：NO0004");
		assertEquals(View.GONE, taken.findViewById(R.id.current_order_lay1).getVisibility());
		assertEquals("任务已接受", text(taken, R.id.state_tv1));
		assertEquals("李强", text(taken, R.id.name_tv));
		assertEquals("已使用现金付款等待确认", text(rowWith(list, R.id.task_showid_tv, "发的任务编号：NO0005"), R.id.state_tv1));
		View mine = rowWith(list, R.id.task_showid_tv, "接的任务编号：NO0006");
		// The cash amount is shown with two decimals.
		assertEquals("13.50", text(mine, R.id.task_money_tv));

		// The top of a waiting row opens the order progress screen, while the top of the NO0006
		// row opens the task progress screen, each with the order id as "key".
		waiting.findViewById(R.id.current_order_lay1_top).performClick();
		assertEquals("t1", assertStarted(OrderProgressActivityNotificaton.class).getStringExtra("key"));
		mine.findViewById(R.id.current_order_lay2_top).performClick();
		assertEquals("t6", assertStarted(TaskProgressActivity.class).getStringExtra("key"));
		taken.findViewById(R.id.call_phone_lay).performClick();
		assertEquals("tel:13800000002", nextStarted().getDataString());
		taken.findViewById(R.id.message_sns_lay).performClick();
		assertEquals("13800000002", assertStarted(SMSActivity.class).getStringExtra("phoneNum"));

		assertEquals(View.GONE, reused(list, R.id.task_showid1_tv, "发的任务编号：NO0002", waiting).findViewById(R.id.task_address_lay).getVisibility());
		assertEquals(View.GONE, reused(list, R.id.task_showid_tv, "发的任务编号：NO0005", taken).findViewById(R.id.task_address_lay1).getVisibility());
	}

	@Test
	public void currentOrdersReloadOnTheBroadcast() throws Exception {
		serve("u1");
		ListView list = list(T1Activity.class, R.id.current_order_list);
		int before = list.getAdapter().getCount();
		// After u2 takes t2, the update broadcast must reload the list in place: NO0002 moves to
		// the accepted layout and the row count stays unchanged.
		takeAs("u2", "t2");
		Global.updateOdrerT1(list.getContext());
		waitFor(() -> find(list, R.id.task_showid_tv, "发的任务编号：NO0002") != null);
		assertEquals(View.VISIBLE, rowWith(list, R.id.task_showid_tv, "发的任务编号：NO0002").findViewById(R.id.current_order_lay2).getVisibility());
		assertEquals(before, list.getAdapter().getCount());
	}

	@Test
	public void sentHistoryStatesEvaluationAndOrderingAgain() throws Exception {
		serve("u1");
		ListView list = list(T2Activity.class, R.id.historical_order_list);
		// u1's sent history holds four orders, one for each state checked below.
		assertEquals(4, list.getAdapter().getCount());
		View done = rowWith(list, R.id.task_showid_tv, "NO0007");
		assertEquals("完成", text(done, R.id.state_tv1));
		assertEquals(View.VISIBLE, done.findViewById(R.id.evalate_img).getVisibility());
		View paid = rowWith(list, R.id.task_showid_tv, "NO0008");
		assertEquals("已支付", text(paid, R.id.state_tv1));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.task_add2).getVisibility());
		assertEquals("温江区", text(paid, R.id.task_add2_textview));
		View said = rowWith(list, R.id.task_showid_tv, "NO0009");
		assertEquals("已评论", text(said, R.id.state_tv1));
		assertEquals(View.GONE, said.findViewById(R.id.evalate_img).getVisibility());
		View cancelled = rowWith(list, R.id.task_showid_tv, "NO0010");
		assertEquals("任务已取消", text(cancelled, R.id.state_tv1));
		assertEquals(View.GONE, cancelled.findViewById(R.id.evalate_img).getVisibility());

		done.findViewById(R.id.evalate_img).performClick();
		assertEquals("t7", assertStarted(EvalateActivity.class).getStringExtra("key"));
		done.findViewById(R.id.anew_order_img).performClick();
		// Ordering again from the done row opens PlaceAnOrderActivity with id "4"; from the paid
		// row it opens PlaceAnOrderActivity2 with the order title.
		assertEquals("4", assertStarted(PlaceAnOrderActivity.class).getStringExtra("id"));
		paid.findViewById(R.id.anew_order_img).performClick();
		assertEquals("搬家拉货", assertStarted(PlaceAnOrderActivity2.class).getStringExtra("title"));
		done.findViewById(R.id.historical_lay).performClick();
		assertEquals("t7", assertStarted(HistoryOrderProgressActivity.class).getStringExtra("key"));
	}

	@Test
	public void receivedHistoryStatesAndRows() throws Exception {
		serve("u2");
		ListView list = list(T3Activity.class, R.id.current_receive_roder_list);
		assertEquals("完成", text(rowWith(list, R.id.task_showid_tv, "NO0007"), R.id.state_tv));
		assertEquals("用户已付款", text(rowWith(list, R.id.task_showid_tv, "NO0008"), R.id.state_tv));
		assertEquals("起始地址：", text(rowWith(list, R.id.task_showid_tv, "NO0008"), R.id.txt_beginaddress));
		// A plain item click at position 0 opens the received-history progress screen for t7.
		list.performItemClick(null, 0, 0);
		assertEquals("t7", assertStarted(HistoryReceiveOrderProgressActivity.class).getStringExtra("key"));
		assertEquals("NO0007", ((Map<?, ?>) list.getItemAtPosition(0)).get("task_showid"));
		// After switching the saved user, a new T3 screen must show u1's received orders.
		Global.SaveUser(list.getContext(), "u1", "");
		ListView mine = list(T3Activity.class, R.id.current_receive_roder_list);
		assertEquals("任务已取消", text(rowWith(mine, R.id.task_showid_tv, "NO0011"), R.id.state_tv));
	}

	@Test
	public void orderListsStopListeningWhenClosed() throws Exception {
		serve("u1");
		// After destroy, no registered receiver's class name may start with the screen's class
		// name, which covers its nested receiver classes.
		for (Class<? extends Activity> screen : new Class[] { T1Activity.class, T2Activity.class, T3Activity.class }) {
			Robolectric.buildActivity(screen).setup().destroy();
			for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
				assertFalse(screen.getName(), w.broadcastReceiver.getClass().getName().startsWith(screen.getName()));
			}
		}
	}

	private Dialog cancelFrom(Class<? extends OrderProgressActivity> screen, String key, boolean confirm) {
		// Opens the progress screen for key, presses cancel and answers the dialog; it waits only
		// when confirming, then checks the screen finishes exactly when confirmed.
		OrderProgressActivity a = Robolectric.buildActivity(screen, new Intent().putExtra("key", key)).setup().get();
		a.findViewById(R.id.cancel_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(confirm ? R.id.tv_confirm : R.id.tv_cancel).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> !confirm || a.isFinishing());
		settle();
		assertEquals(confirm, a.isFinishing());
		return dialog;
	}

	@Test
	public void cancellingFromEachProgressScreenCancelsOnlyOnConfirm() throws Exception {
		serve("u1");
		// Declined cancels leave the sent history at 4 rows; confirmed cancels of t1, t2 and t4
		// raise it to 7, with NO0004 shown as cancelled.
		cancelFrom(OrderProgressActivity.class, "t1", false);
		cancelFrom(OrderProgressActivityNotificaton.class, "t1", false);
		cancelFrom(TabOrderPorgressActivity1_1.class, "t1", false);
		ListView before = list(T2Activity.class, R.id.historical_order_list);
		assertEquals(4, before.getAdapter().getCount());

		cancelFrom(OrderProgressActivity.class, "t1", true);
		cancelFrom(OrderProgressActivityNotificaton.class, "t2", true);
		cancelFrom(TabOrderPorgressActivity1_1.class, "t4", true);
		ListView after = list(T2Activity.class, R.id.historical_order_list);
		assertEquals(7, after.getAdapter().getCount());
		assertEquals("任务已取消", text(rowWith(after, R.id.task_showid_tv, "NO0004"), R.id.state_tv1));
	}

	@Test
	public void priceRaisePopupDimsTheScreenUntilOk() throws Exception {
		serve("u1");
		OrderProgressActivityNotificaton a = Robolectric
				.buildActivity(OrderProgressActivityNotificaton.class, new Intent().putExtra("key", "t1")).setup().get();
		a.findViewById(R.id.popup_btn).performClick();
		// The price-raise popup dims the window to alpha 0.2; choosing a price and OK closes it
		// and restores alpha 1, and closing it by dismiss restores alpha as well.
		assertEquals(0.2f, a.getWindow().getAttributes().alpha, 0.001);
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.price_tv_2).performClick();
		popup.getContentView().findViewById(R.id.OK_Tv).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001);
		a.findViewById(R.id.popup_btn).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().dismiss();
		assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001);
	}

	@Test
	public void evaluationTagsToggleOneByOne() throws Exception {
		serve("u1");
		EvalateActivity a = Robolectric.buildActivity(EvalateActivity.class, new Intent().putExtra("key", "t7")).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.tag_grid);
		// Six evaluation tags are offered for t7.
		assertEquals(6, grid.getAdapter().getCount());
		// Tags 0, 2 and 0 are clicked: tag 0 toggles on then off, tag 1 is untouched and tag 2
		// stays on, so only the third check mark shows.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.service_type_lay).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.service_type_lay).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.service_type_lay).performClick();
		int[] shown = new int[3];
		for (int i = 0; i < 3; i++) {
			shown[i] = grid.getAdapter().getView(i, null, grid).findViewById(R.id.check_img).getVisibility();
		}
		assertEquals(View.GONE, shown[0]);
		assertEquals(View.GONE, shown[1]);
		assertEquals(View.VISIBLE, shown[2]);
	}
}
