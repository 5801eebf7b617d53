/*
 * Runs the account screens against the stub server as u1: the my page, nickname, password and
 * phone changes, complaints and their history, the bank picker, and the shared dialogs and
 * prompts. Each test calls serve first, drives views directly, then waits on replies with waitFor
 * or settle. The password and phone tests end by signing in again with the new details, which
 * shows the server stored the change.
 */
package com.TelriLia.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Domain.Global;
import Domain.OrderCloseNotificatonCommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TelriLia.TestSupport;
import com.TelriLia.dialog.MyAlertDialog;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends TestSupport {
	/**
	 * Takes the activity through create, start and resume without waiting for any reply.
	 */
	private static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Opens MainActivity on the my tab, lets its replies arrive and clears recorded starts, so the
	 * next assertStarted sees only starts from the test's own clicks.
	 */
	private static MainActivity myPage() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.findViewById(R.id.my_layout).performClick();
		settle();
		shadowOf(a.getApplication()).clearNextStartedActivities();
		return a;
	}

	@Test
	public void myPageShowsTheUserAndOpensTheAccountScreens() throws Exception {
		serve("u1");
		MainActivity a = myPage();
		// The nickname comes from a server reply, so the test waits for it; the phone is checked
		// right after and must be filled by then.
		waitFor(() -> "小王".equals(text(a, R.id.nickname_tv)));
		assertEquals("13800000001", text(a, R.id.phone_tv));
		assertEquals(View.GONE, a.findViewById(R.id.login_btn).getVisibility());
		a.findViewById(R.id.revise_name_lay).performClick();
		// The rename screen receives the current nickname in its "name" extra.
		assertEquals("小王", assertStarted(ReviseNameActivty.class).getStringExtra("name"));
		// Each entry must open the screen at the same index.
		int[] entries = { R.id.revise_password_lay, R.id.revise_phone_lay, R.id.complain_lay, R.id.bank_card_lay };
		Class<?>[] screens = { RevisePassWordActivty.class, RevisePhoneActivty.class, RemainingSumComplainAcitivty.class,
				BankCardActivity.class };
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			assertStarted(screens[i]);
		}
		// With the user cleared, a FLAG_broad broadcast carrying "7" must refresh the page to its
		// signed-out state, where the login button opens LoginActivity.
		Global.ClearUser(a);
		a.sendBroadcast(new android.content.Intent(MainActivity.FLAG_broad).putExtra("data", "7"));
		settle();
		assertEquals("未登录", text(a, R.id.nickname_tv));
		a.findViewById(R.id.login_btn).performClick();
		assertStarted(LoginActivity.class);
	}

	@Test
	public void nicknameIsCappedCheckedAndSaved() throws Exception {
		serve("u1");
		ReviseNameActivty r = open(ReviseNameActivty.class);
		((EditText) r.findViewById(R.id.name_et)).getText().append("一二三四五六七八九");
		assertEquals("对不起，名称不能超过8个字符！", ShadowToast.getTextOfLatestToast());
		assertEquals("一二三四五六七八", text(r, R.id.name_et));
		// Spaces alone count as no name.
		type(r, R.id.name_et, "  ");
		r.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入新用户名", ShadowToast.getTextOfLatestToast());
		type(r, R.id.name_et, "老王");
		r.findViewById(R.id.submit_btn).performClick();
		// The screen closes only once the server accepts the name; the my page then shows the new
		// one.
		waitFor(r::isFinishing);
		MainActivity a = myPage();
		waitFor(() -> "老王".equals(text(a, R.id.nickname_tv)));
	}

	private void submitPassword(RevisePassWordActivty r, String old, String new1, String new2) {
		type(r, R.id.oldpass_et, old);
		type(r, R.id.newpass_et, new1);
		type(r, R.id.newpass2_et, new2);
		r.findViewById(R.id.submit_btn).performClick();
	}

	@Test
	public void passwordChecksRunInOrderAndTheServerChecksTheOldOne() throws Exception {
		serve("u1");
		RevisePassWordActivty r = open(RevisePassWordActivty.class);
		// Each submission breaks exactly one rule, showing the checks run in order: old password,
		// then new, then the match.
		submitPassword(r, "", "", "x");
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		submitPassword(r, "123456", "abc", "");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		// A trailing space makes the two new entries differ, so they are not both trimmed before
		// comparing.
		submitPassword(r, "123456", "abc ", "abc");
		assertEquals("新密码两次不一致", ShadowToast.getTextOfLatestToast());
		// A wrong old password passes the local checks, is refused by the server, and the screen
		// stays open.
		submitPassword(r, "654321", "abc", "abc");
		waitForToast("错误");
		assertFalse(r.isFinishing());
		// 123456 is u1's seeded password, the same one the phone test signs in with.
		submitPassword(r, "123456", "abc", "abc");
		waitFor(r::isFinishing);

		// Signing in with the new password shows the change was stored.
		Global.ClearUser(r);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone_et, "13800000001");
		type(login, R.id.password_et, "abc");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
	}

	/** Asks for a code for the phone on the screen and returns the one the server printed. */
	private static String requestCode(RevisePhoneActivty r) {
		// The stub runs in this JVM, so swapping System.out captures what it prints; finally
		// restores the console even if waitFor times out.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			r.findViewById(R.id.get_verify_code_btn).performClick();
			waitFor(() -> printed.toString().contains("SMS code"));
		} finally {
			System.setOut(console);
		}
		// Only a four-digit code printed for this exact number matches.
		Matcher m = Pattern.compile("SMS code for 13900000009: (\\d{4})").matcher(printed.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void phoneIsBoundWithTheCodeTheServerSent() throws Exception {
		serve("u1");
		RevisePhoneActivty r = open(RevisePhoneActivty.class);
		Button codeBtn = (Button) r.findViewById(R.id.get_verify_code_btn);
		// Without a phone number the click only prompts, and the button stays enabled.
		codeBtn.performClick();
		assertEquals("请输入新手机号码!", ShadowToast.getTextOfLatestToast());
		assertTrue(codeBtn.isEnabled());
		type(r, R.id.phone_et, "13900000009");
		String code = requestCode(r);
		// Once a code is sent the button is disabled and shows "60s"; after 61 s of looper time it
		// is enabled again with its resend label.
		assertFalse(codeBtn.isEnabled());
		assertEquals("60s", codeBtn.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(codeBtn.isEnabled());
		assertEquals("重新发送", codeBtn.getText().toString());

		r.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		// Choosing between 1000 and 1001 guarantees a wrong code whatever the real one is.
		type(r, R.id.verify_code_et, code.equals("1000") ? "1001" : "1000");
		r.findViewById(R.id.submit_btn).performClick();
		waitForToast("抱歉，验证码错误");
		assertFalse(r.isFinishing());
		type(r, R.id.verify_code_et, code);
		r.findViewById(R.id.submit_btn).performClick();
		// Binding the new phone signs the user out and starts LoginActivity; signing in with the
		// new number and the old password then succeeds.
		waitFor(r::isFinishing);
		assertFalse(Global.isLogin());
		assertStarted(LoginActivity.class);
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.phone_et, "13900000009");
		type(login, R.id.password_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
	}

	/** A finger's tap, which gives an unfocused box focus first. */
	private static void tap(View v) {
		// Down and up at (5, 5), 50 ms apart, so the touch lands inside the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void complaintSendsThePresetOrTheCustomReason() throws Exception {
		serve("u1");
		RemainingSumComplainAcitivty c = open(RemainingSumComplainAcitivty.class);
		// The tap focuses the empty reason box; submitting then is refused with the prompt.
		tap(c.findViewById(R.id.issue_et));
		c.findViewById(R.id.submit_btn).performClick();
		assertEquals("请输入或选择投诉原因！", ShadowToast.getTextOfLatestToast());
		// A typed reason is enough to submit, and the screen closes after the reply.
		type(c, R.id.issue_et, "迟到一小时");
		c.findViewById(R.id.submit_btn).performClick();
		waitFor(c::isFinishing);
		RemainingSumComplainAcitivty preset = open(RemainingSumComplainAcitivty.class);
		// A preset reason alone is also enough, and its reply shows the sent toast.
		preset.findViewById(R.id.issue_lay3).performClick();
		preset.findViewById(R.id.submit_btn).performClick();
		waitForToast("投诉已经提交!");
		preset.findViewById(R.id.history_complain_lay).performClick();
		assertStarted(HistoryComplainActivity.class);

		HistoryComplainActivity h = open(HistoryComplainActivity.class);
		ListView list = (ListView) h.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		List<String> contents = new ArrayList<String>();
		// Each row is rendered through getView and reduced to content|status|remark|delete button
		// visibility, where 0 is VISIBLE and 8 is GONE.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			contents.add(((TextView) row.findViewById(R.id.content_tv)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.status_tv)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.remark_tv)).getText() + "|"
					+ row.findViewById(R.id.button1).getVisibility());
		}
		// Only the handled complaint carries a remark, and only its delete button is hidden.
		assertEquals("[服务态度差|处理中...||0, 未按时完成|已处理|已联系服务者，向您致歉|8, 迟到一小时|处理中...||0, 收费不合理|处理中...||0]",
				contents.toString());

		// Cancelling the delete question keeps all four rows; confirming it removes one once the
		// server replies.
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals(4, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	/**
	 * The drawable resource id the view's background was created from, read through its shadow.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void bankPickerWritesTheBankAndSubmitTurnsRedOnlyWhenAllIsGiven() throws Exception {
		serve("u1");
		BankCardActivity b = open(BankCardActivity.class);
		b.mBandCardTv.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Picking the third entry and confirming writes that bank; with the name and card number
		// still empty, submit stays grey.
		picker.findViewById(R.id.price_tv_3).performClick();
		picker.findViewById(R.id.tv_confirm).performClick();
		assertEquals("中国建设银行", b.mBandCardTv.getText().toString());
		assertEquals(R.drawable.circular_bead_grey_fill, background(b.mSubimtBtn));
		type(b, R.id.people_et, "王明");
		type(b, R.id.card_no_et, "6222000011112222");
		// Confirming without a new pick writes a different bank, so the picker does not keep the
		// last choice; with every field filled, submit turns red.
		b.mBandCardTv.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		assertEquals("中国银行", b.mBandCardTv.getText().toString());
		assertEquals(R.drawable.circular_bead_red_fill, background(b.mSubimtBtn));
		b.mBandCardTv.performClick();
		// Cancel leaves the chosen bank as it was.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
		assertEquals("中国银行", b.mBandCardTv.getText().toString());
	}

	@Test
	public void sharedDialogsCallTheirListenersOrClose() throws Exception {
		serve("u1");
		Activity a = open(BankCardActivity.class);
		MyAlertDialog alert = new MyAlertDialog(a, "标题", "内容");
		alert.show();
		assertEquals("内容", ((TextView) alert.findViewById(R.id.content)).getText().toString());
		// Without a listener, the right button just closes the dialog.
		alert.findViewById(R.id.right).performClick();
		assertFalse(alert.isShowing());
		int[] chosen = { -1 };
		MyAlertDialog named = new MyAlertDialog(a, "标题", "内容");
		// The given labels replace the button texts, and the left button reports LEFT to the
		// listener.
		named.setListener("否", "是", (dialog, which) -> chosen[0] = which);
		named.show();
		assertEquals("是", ((TextView) named.findViewById(R.id.right)).getText().toString());
		named.findViewById(R.id.left).performClick();
		assertEquals(MyAlertDialog.LEFT, chosen[0]);

		OrderCloseNotificatonCommon common = new OrderCloseNotificatonCommon(a);
		// price_tv_2 still shows 10元 although the second text given is empty.
		common.setText("再等等", "");
		boolean[] told = { false };
		Dialog d = common.ShowDialog(data -> told[0] = true);
		assertEquals("再等等", ((TextView) d.findViewById(R.id.price_tv_1)).getText().toString());
		assertEquals("10元", ((TextView) d.findViewById(R.id.price_tv_2)).getText().toString());
		// Confirming calls the listener and closes the dialog.
		d.findViewById(R.id.tv_confirm).performClick();
		assertTrue(told[0]);
		assertFalse(d.isShowing());

		boolean[] yes = { false };
		// The callback runs only after the positive button and an idle looper.
		PromptManager.yesorNo(a, "确定吗", "标题", () -> yes[0] = true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(yes[0]);
		PromptManager.showToast(a.getApplicationContext(), "已保存");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// The no-network dialog's positive button opens the wireless settings activity.
		PromptManager.showNoNetWork(a);
		assertEquals("当前无网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.android.settings.WirelessSettings", nextStarted().getComponent().getClassName());
		// The exit and error prompts are checked only by their messages.
		PromptManager.showExitSystem(a);
		assertEquals("是否退出应用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		PromptManager.showErrorDialog(a, "出错了");
		assertEquals("出错了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
