/*
 * Runs every server request of the app through one shared engine. Each public F_ method only names
 * an endpoint and the form keys its positional arguments fill; call builds the form, queues the
 * blocking POST on a thread pool and relays the parsed Packet back through a main-looper Handler.
 * post turns any network or parse failure into a failed Packet instead of throwing, so such
 * failures still reach the callback. Callers must pass arguments in the same order as the keys
 * listed for that endpoint.
 */
package com.TelriLia.engine;

import Domain.Global;

import android.os.Handler;
import android.os.Looper;

import com.MainApplication.AppContext;
import com.TelriLia.model.Packet;
import com.TelriLia.util.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Each F_name call POSTs its arguments, form-encoded as UTF-8 under the names it lists, with the
 * signed-in user as "user", to NetwrokAddressIP + "app/" + name. The work runs off the main
 * thread; the callback gets the reply's Packet on the main thread. A failed connection gives a
 * Packet with isok false and the error text as data.
 */
public class HttpEngine {
	/**
	 * Created eagerly and shared, so every caller uses the same pool and handler.
	 */
	private static final HttpEngine instance = new HttpEngine();
	/**
	 * A cached pool starts a thread for each concurrent request and reuses idle ones, so requests
	 * can overlap and their callbacks may arrive in any order.
	 */
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper so callbacks can update views whatever thread call was made from.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());

	public static HttpEngine getInstance() {
		return instance;
	}

	/**
	 * Arguments are positional: args[0] is sent as phone and args[1] as password.
	 */
	public void F_login(ICommonCallback callback, String... args) {
		call("login", callback, args, "phone", "password");
	}

	public void F_circle_list_my(ICommonCallback callback, String... args) {
		// No keys are listed, so any args passed are ignored and only user is sent.
		call("circle_list_my", callback, args);
	}

	public void F_circle_near_sort(ICommonCallback callback, String... args) {
		// Takes five positional values; with only two args, sort, order and circle_id are sent as
		// empty strings.
		call("circle_near_sort", callback, args, "longitude", "latitude", "sort", "order", "circle_id");
	}

	public void F_circle_one_attend(ICommonCallback callback, String... args) {
		call("circle_one_attend", callback, args, "belongevent");
	}

	public void F_circle_one_exit(ICommonCallback callback, String... args) {
		call("circle_one_exit", callback, args, "belongevent");
	}

	public void F_circle_one_list_peoples(ICommonCallback callback, String... args) {
		call("circle_one_list_peoples", callback, args, "belongevent");
	}

	public void F_circle_pic_list_top(ICommonCallback callback, String... args) {
		call("circle_pic_list_top", callback, args, "longitude", "latitude");
	}

	public void F_del_tousu(ICommonCallback callback, String... args) {
		call("del_tousu", callback, args, "msgid");
	}

	public void F_event_add_del(ICommonCallback callback, String... args) {
		call("event_add_del", callback, args, "even_id");
	}

	public void F_get_list_getorder(ICommonCallback callback, String... args) {
		call("get_list_getorder", callback, args, "longitude", "latitude", "sort", "order");
	}

	public void F_get_setboth(ICommonCallback callback, String... args) {
		call("get_setboth", callback, args, "tp");
	}

	public void F_list_my_history_get(ICommonCallback callback, String... args) {
		call("list_my_history_get", callback, args, "tp");
	}

	public void F_list_my_history_send(ICommonCallback callback, String... args) {
		call("list_my_history_send", callback, args, "tp");
	}

	public void F_list_my_ing(ICommonCallback callback, String... args) {
		call("list_my_ing", callback, args);
	}

	public void F_phoneCheckCode(ICommonCallback callback, String... args) {
		call("phoneCheckCode", callback, args, "phone", "type");
	}

	public void F_phoneCheckReg(ICommonCallback callback, String... args) {
		call("phoneCheckReg", callback, args, "phone");
	}

	public void F_real_get(ICommonCallback callback, String... args) {
		call("real_get", callback, args);
	}

	public void F_real_get_show(ICommonCallback callback, String... args) {
		call("real_get_show", callback, args);
	}

	public void F_send_msg(ICommonCallback callback, String... args) {
		call("send_msg", callback, args, "msg");
	}

	public void F_set_getone(ICommonCallback callback, String... args) {
		call("set_getone", callback, args, "task_id");
	}

	public void F_task_user_cancel(ICommonCallback callback, String... args) {
		call("task_user_cancel", callback, args, "task_id", "reason");
	}

	public void F_userPass(ICommonCallback callback, String... args) {
		call("userPass", callback, args, "oldpass", "newpass");
	}

	public void F_userPhone(ICommonCallback callback, String... args) {
		call("userPhone", callback, args, "phone", "checkcode");
	}

	public void F_user_au(ICommonCallback callback, String... args) {
		call("user_au", callback, args);
	}

	public void F_user_nil(ICommonCallback callback, String... args) {
		call("user_nil", callback, args, "name");
	}

	public void F_user_set_getboth(ICommonCallback callback, String... args) {
		call("user_set_getboth", callback, args);
	}

	public void F_service_list(ICommonCallback callback, String... args) {
		call("service_list", callback, args);
	}

	public void F_event_list_my(ICommonCallback callback, String... args) {
		call("event_list_my", callback, args);
	}

	public void F_circle_list_my_join(ICommonCallback callback, String... args) {
		call("circle_list_my_join", callback, args);
	}

	public void F_user_info(ICommonCallback callback, String... args) {
		call("user_info", callback, args);
	}

	public void F_list_tousu(ICommonCallback callback, String... args) {
		call("list_tousu", callback, args);
	}

	/**
	 * Builds the form on the caller's thread, so the user id is read when the request is made, not
	 * when it runs; user always comes first, then each key paired with the value at the same
	 * index.
	 */
	private void call(String name, final ICommonCallback callback, String[] values, String... keys) {
		final String url = Global.NetwrokAddressIP + "app/" + name;
		final StringBuilder form = new StringBuilder("user=" + encode(Global.GetUserId(AppContext.context())));
		for (int i = 0; i < keys.length; i++) {
			// Extra values beyond the key count are dropped and missing ones become empty, e.g.
			// key tp with no args sends "user=<id>&tp=".
			form.append('&').append(keys[i]).append('=').append(encode(i < values.length ? values[i] : ""));
		}
		// The blocking request runs on a pool thread, since Android forbids network access on the
		// main thread.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				final Packet packet = post(url, form.toString());
				// Hops back to the main thread, where dialogs and views may be touched.
				main.post(new Runnable() {
					@Override
					public void run() {
						// PromptManager.closeSystemProgressDialog runs before every callback, on
						// success and failure alike.
						PromptManager.closeSystemProgressDialog();
						callback.onGetDataByServer(packet);
					}
				});
			}
		});
	}

	/**
	 * URL-encodes as UTF-8, with null sent as an empty value; e.g. "a b&c" becomes "a+b%26c". The
	 * checked exception cannot occur, because every Java runtime must support UTF-8.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Performs one blocking POST and returns the reply as a Packet; connecting, reading or parsing
	 * failures all become a Packet with isok false instead of an exception.
	 */
	private static Packet post(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 10 s to connect and 20 s for each read; a timeout lands in the catch
			// below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Codes of 400 and above are read from the error stream, so a JSON error body from the
			// server can still reach the callback as a Packet.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read reports the end, holding the whole reply
			// in memory.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			// The body must be a JSON object; isok is false when absent, and data is the raw value
			// under "data", or null when that key is missing.
			JSONObject reply = new JSONObject(body.toString("UTF-8"));
			return new Packet(reply.optBoolean("isok"), reply.opt("data"));
		} catch (Exception e) {
			// The exception's text, its class name and message, becomes the data, so error
			// handlers have something to show.
			return new Packet(false, String.valueOf(e));
		}
	}
}
