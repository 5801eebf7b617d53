/*
 * Polls the server while a user id is set and turns the replies into system notifications or
 * directly opened screens. The one shared instance owns a Timer whose task only posts a message to
 * a Handler. The network calls therefore start from handleMessage, not the timer thread. Each tick
 * asks for the unread count and for a flag; the flag "0" triggers a request for notice details.
 * Both replies reach CallNotification, which switches on the numeric type.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.MainApplication.AppContext;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTimer {
	/**
	 * One timer thread serves every task that start schedules; stop cancels tasks, not this timer.
	 */
	private final Timer timer = new Timer();
	private TimerTask task;
	/**
	 * Created eagerly when the class loads; the Handler below is created at the same time.
	 */
	private static MainTimer _instance = new MainTimer();

	private MainTimer() {

	}

	public static MainTimer getInstance() {
		return _instance;
	}

	public void start() {
		iniTimerTask();
	}

	/** Cancels the task that start scheduled last. */
	public void stop() {
		if (task != null) {
			task.cancel();
		}
	}

	private void iniTimerTask() {
		task = new TimerTask() {
			public void run() {

				// handleMessage does not inspect what, so any message triggers a poll.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// Timer.schedule uses fixed delay: each run comes 10 s after the previous one began, so
		// slow runs push later ones back.
		timer.schedule(task, 1 * 1000, 10 * 1000); // 1秒后开始，每10秒一次
	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// An empty user id skips both requests for this tick; the timer keeps running.
			if (!"".equals(Global.GetUserId(AppContext.context()))) {
				RealGetPost();
				UserSetGetbothPost();
			}
			super.handleMessage(msg);
		}
	};

	
	// user_set_getboth 检查是否需要获取通知详情
	private void UserSetGetbothPost() {
		// When offline, this returns without a request or a callback.
		if (!CommonUtil.isNetworkConnected(AppContext.context())) {
			return;
		}
		HttpEngine.getInstance().F_user_set_getboth(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				try {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						JSONObject ob = pack.to_json();
						// getString throws JSONException if is_reset is missing, which the catch
						// below absorbs.
						if (ob.getString("is_reset")!=null && "0".equals(ob.getString("is_reset"))) {
							RealGetShowPost();
						}
					} else {
						PromptManager.showReturnError(pack);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	// real_get 获取未读消息
	private void RealGetPost() {
		if (!CommonUtil.isNetworkConnected(AppContext.context())) {
			return;
		}
		HttpEngine.getInstance().F_real_get(new ICommonCallback() {

			@Override
			public void onGetDataByServer(Object object) {
				try {
					Packet pack = (Packet) object;
					if (pack.isIsok()) {
						JSONObject jsonObject1 = pack.to_json();

						// Example: msg "3" passes, so a type "30" notice reading 您有3条未读消息 opens
						// MessageActivity. A missing or non-numeric msg throws, and the empty
						// catch hides it.
						if (Float.parseFloat (jsonObject1.getString("msg")) > 0 ) {
							Notice one = new Notice();
							one.belongkey = "";
							one.msg = "您有"+jsonObject1.getString("msg") +"条未读消息";
							one.type = "30";
							CallNotification(one);
						}
					}
				} catch (Exception e) {

				}

			}
		});
	}
	// real_get_show 通知详情
	private void RealGetShowPost() {
		if (!CommonUtil.isNetworkConnected(AppContext.context())) {
			return;
		}
		HttpEngine.getInstance().F_real_get_show(new ICommonCallback() {

			@Override
			public void onGetDataByServer(Object object) {
				// Unlike the other callbacks, nothing here catches a failed cast, a Gson parse
				// error or a bad type in CallNotification.
				Packet pack = (Packet) object;
				if (pack.isIsok()) {
					Gson g = new Gson();
					Notice get_show = new Notice();
					Type type = new TypeToken<Notice>() {
					}.getType();
					// Gson fills Notice fields by matching JSON names and replaces the object
					// created above.
					get_show = g.fromJson(pack.getData().toString(), type);
					if (get_show!=null) {
						CallNotification(get_show);	
					}
				}
			}
		});
	}

	/**
	 * All fields stay strings as received. In the shown code only type, msg and belongkey are
	 * read, and type must parse as an int.
	 */
	private class Notice {
		public String mid;
		public String type;
		public String msg;
		public String belongkey;
		public String giveto;
		public String issend;
		public String isget;
		public String createdate;
	}

	private void CallNotification(Notice data) {
		// Types 1, 3 and 29 open a screen at once instead of posting a notification. Types not
		// listed are ignored. A null or non-numeric type throws NumberFormatException.
		switch (Integer.parseInt(data.type)) {
		case 1:
			Global.ShowAtcivity(CashPayListActivity.class, AppContext.context());
			break;
		case 3:
			Global.ShowAtcivity(OrderProgressActivityNotificaton.class, AppContext.context());
			break;
		case 11:
			show(MainActivity.class, data, "注册通过");
			break;
		case 12:
			show(MainActivity.class, data, "您的密码已经更改");
			break;
		case 13:
			show(OrderProgressActivityNotificaton.class, data, "任务被接单");
			break;
		case 14:
			show(OrderProgressActivityNotificaton.class, data);
			break;
		case 15:
			show(OrderProgressActivityNotificaton.class, data);
			break;
		case 16:
			show(OrderProgressActivityNotificaton.class, data);
			break;
		case 17:
			show(OrderProgressActivityNotificaton.class, data);
			break;
		case 18:
			show(ApplyActivity.class, data, "认证失败");
			break;
		case 19:
			show(NULLActivity2.class, data, "通过审核");
			break;
		case 20:
			show(HistoryOrderProgressActivity.class, data, "取消订单");
			break;
		case 21:
			show(OrderProgressActivityNotificaton.class, data, "取消接单");
			break;
		case 22:
			show(MyInviteDetailedActitvityNotificaton.class, data, "没人应答");
			break;
		case 23:
			show(MyInviteDetailedActitvityNotificaton.class, data, "留言");
			break;
		case 24:
			show(MyShowPhotoActivity.class, data, "有人晒图");
			break;
		case 25:
			show(MyInviteDetailedActitvityNotificaton.class, data, "有人应约");
			break;
		case 26:
			show(MyInviteDetailedActitvityNotificaton.class, data, "约伴人数满了");
			break;
		case 27:
			show(NULLActivity.class, data, "附近订单");
			break;
		case 28:
			show(HistoryOrderProgressActivity.class, data, "任务超时");
			break;
		case 29:
			Global.ShowUnPay(UnPalActivity.class, AppContext.context()); // 催促支付
			break;
		case 30:
			show(MessageActivity.class, data, "您有新的消息");
			break;
		case 50:
			// msg 以逗号分隔：总金额，所需金额，已抢金额
			String[] msg = data.msg.split(",");
			String phone = data.belongkey;
			openresult(msg,phone);
			break;
		default:
			break;
		}
	}

	private void openresult(String[] msg,String belongkey) {
		Bundle bundle = new Bundle();
		String money_all =get3(msg[0]);
		String money_get =get3(msg[2]);
		String money_need =get3(msg[1]);
		bundle.putString("money_all", money_all);
		bundle.putString("money_get", money_get);
		bundle.putString("money_need", money_need);
		bundle.putString("user", belongkey);
		Global.ShowAtcivity(PayDetail_get.class, AppContext.context(), bundle);
		
	}

	private String get3(String s) {
		// Keeps up to three decimals and drops trailing zeros, rounding half-even: "12.50000"
		// becomes "12.5" and "3.14159" becomes "3.142". Text that is not a number throws.
		DecimalFormat df = new DecimalFormat("#.###");
		Double d = Double.parseDouble(s);
		return df.format(d);
	}

	private static <T> void show(Class<T> activity, Notice data) {
		// Without an explicit title, Global.nameMe is used.
		ShowNotificationOrder(activity, AppContext.context(), Global.nameMe,
				data);
	}

	private static <T> void show(Class<T> activity, Notice data,
			String title) {
		ShowNotificationOrder(activity, AppContext.context(), title, data);
	}

	private static <T> void ShowNotificationOrder(Class<T> activity,
			Context context, String Title, Notice data) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification mNotification = new Notification(R.drawable.logo,
				data.msg, System.currentTimeMillis());
		mNotification.defaults = Notification.DEFAULT_SOUND;
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.defaults |= Notification.DEFAULT_VIBRATE;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;
		// Alternating off and on durations in milliseconds: start at once, vibrate 100, pause 200,
		// vibrate 300.
		long[] vibratePattern = { 0, 100, 200, 300 };
		mNotification.vibrate = vibratePattern;
		Intent intent = new Intent(context, activity);
		// 打开详情页面
		Bundle bundle = new Bundle();
		// The opened screen reads belongkey from the "key" extra.
		bundle.putString("key", data.belongkey);
		intent.putExtras(bundle);
		// If the target activity is already in the task, activities above it close and the
		// existing instance gets the intent instead of a new one being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The id is also the request code, so a later notice for the same screen does not
		// overwrite this one's key.
		int id = (int) System.currentTimeMillis();
		// Two notices in the same millisecond get the same id, so the second replaces the first.
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(context, Title, data.msg,
				mPendingIntent);
		nm.notify(id, mNotification);
	}

}
