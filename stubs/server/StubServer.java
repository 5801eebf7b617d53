// Stand-in for the app's own HTTP server, which cannot be had: a small working replacement that
// keeps its data in memory, loaded from a JSON seed (stubs/server/seed.json), on loopback.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * POST /app/NAME with form fields answers {"isok": true|false, "data": ...}; any other GET path
 * is an image and gets a small solid PNG. The README lists the endpoints and their fields.
 */
public class StubServer {
	private final HttpServer http;
	private final JsonObject db;
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	private StubServer(String seed, int port) throws IOException {
		db = JsonParser.parseString(seed).getAsJsonObject();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	/** Serves the seed's data on loopback; port 0 takes a free port. */
	public static StubServer start(String seed, int port) throws IOException {
		return new StubServer(seed, port);
	}

	/** The address the app is given, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type;
		if (path.startsWith("/app/")) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JsonObject reply;
			synchronized (this) {
				reply = answer(path.substring(5), form);
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			body = png(path);
			type = "image/png";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static JsonObject ok(Object data) {
		return reply(true, data);
	}

	private static JsonObject fail(String why) {
		return reply(false, why);
	}

	private static JsonObject reply(boolean isok, Object data) {
		JsonObject r = new JsonObject();
		r.addProperty("isok", isok);
		r.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
		return r;
	}

	private JsonObject answer(String name, Map<String, String> f) {
		String user = f.getOrDefault("user", "");
		JsonObject me = find("users", "user", user);
		switch (name) {
		case "login": {
			JsonObject u = find("users", "phone", f.get("phone"));
			if (u == null || !s(u, "password").equals(f.get("password"))) {
				return fail("手机号或密码错误");
			}
			JsonObject d = new JsonObject();
			d.addProperty("user", s(u, "user"));
			d.addProperty("phone", s(u, "phone"));
			return ok(d);
		}
		case "phoneCheckReg":
			return ok(find("users", "phone", f.get("phone")) == null ? "0" : "1");
		case "phoneCheckCode": {
			String code = String.valueOf(1000 + random.nextInt(9000));
			codes.put(f.get("phone"), code);
			System.out.println("[stub server] SMS code for " + f.get("phone") + ": " + code);
			return ok("");
		}
		case "service_list": {
			JsonArray rows = new JsonArray();
			for (JsonElement e : arr("services")) {
				if (rows.size() < 8) {
					rows.add(e);
				}
			}
			return ok(rows);
		}
		case "get_setboth": {
			JsonArray rows = new JsonArray();
			for (JsonObject o : rows("settings")) {
				if (s(o, "tp").equals(f.get("tp"))) {
					rows.add(o);
				}
			}
			return ok(rows);
		}
		case "circle_one_list_peoples": {
			JsonObject ev = find("events", "even_id", f.get("belongevent"));
			if (ev == null) {
				return fail("约伴不存在");
			}
			JsonArray rows = new JsonArray();
			for (JsonElement p : ev.getAsJsonArray("people")) {
				rows.add(person(find("users", "user", p.getAsString())));
			}
			return ok(rows);
		}
		case "circle_pic_list_top": {
			List<JsonObject> evs = rows("events");
			evs.sort(Comparator.comparingDouble(e -> dis(e, f)));
			JsonArray items = new JsonArray();
			for (JsonObject e : evs) {
				if (e.has("thepic") && items.size() < 12) {
					JsonObject pic = new JsonObject();
					pic.addProperty("thepic", s(e, "thepic"));
					items.add(pic);
				}
			}
			JsonObject d = new JsonObject();
			d.add("items", items);
			return ok(d);
		}
		}
		if (me == null) {
			return fail("请先登录");
		}
		return answerFor(name, me, user, f);
	}

	/** The endpoints that act for the signed-in user. */
	private JsonObject answerFor(String name, JsonObject me, String user, Map<String, String> f) {
		switch (name) {
		case "user_info":
			return ok(person(me));
		case "user_au": {
			JsonObject d = new JsonObject();
			d.add("o2o_isAu", me.get("o2o_isAu"));
			d.add("reason", me.get("reason"));
			return ok(d);
		}
		case "user_nil":
			me.addProperty("o2o_user_nil", f.get("name"));
			return ok("");
		case "userPass":
			if (!s(me, "password").equals(f.get("oldpass"))) {
				return fail("旧密码错误");
			}
			me.addProperty("password", f.get("newpass"));
			return ok("");
		case "userPhone":
			if (f.get("checkcode") == null || !f.get("checkcode").equals(codes.get(f.get("phone")))) {
				return fail("验证码错误");
			}
			codes.remove(f.get("phone"));
			me.addProperty("phone", f.get("phone"));
			return ok("");
		case "get_list_getorder": {
			if (!me.get("setup_complete").getAsBoolean()) {
				return fail("接单设置不完整，请先完善接单参数。");
			}
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject t : rows("tasks")) {
				if (s(t, "state").equals("0") && !s(t, "createpeople").equals(user)) {
					JsonObject row = withPerson(t, s(t, "createpeople"));
					row.addProperty("dis", dis(t, f));
					rows.add(row);
				}
			}
			return ok(sorted(rows, f.get("sort"), f.get("order"), "task_money"));
		}
		case "set_getone": {
			JsonObject t = find("tasks", "task_id", f.get("task_id"));
			if (t == null || !s(t, "state").equals("0") || s(t, "createpeople").equals(user)) {
				return fail("任务已被接走");
			}
			t.addProperty("jiepeople", user);
			t.addProperty("state", "1");
			notice(s(t, "createpeople"), "13", "您的任务" + s(t, "task_showid") + "已被接单", s(t, "task_id"));
			return ok("");
		}
		case "task_user_cancel": {
			JsonObject t = find("tasks", "task_id", f.get("task_id"));
			boolean creator = t != null && s(t, "createpeople").equals(user);
			if (t == null || !(creator || s(t, "jiepeople").equals(user)) || s(t, "state").equals("-1")) {
				return fail("不能取消该订单");
			}
			t.addProperty("state", "-1");
			String other = creator ? s(t, "jiepeople") : s(t, "createpeople");
			if (!other.isEmpty()) {
				notice(other, "20", "订单" + s(t, "task_showid") + "已取消", s(t, "task_id"));
			}
			return ok("");
		}
		case "list_my_ing":
		case "list_my_history_send":
		case "list_my_history_get":
			return ok(tasksOf(name, user));
		case "circle_list_my": {
			JsonArray rows = new JsonArray();
			for (JsonObject c : rows("circles")) {
				if (c.getAsJsonArray("members").contains(me.get("user"))) {
					rows.add(c);
				}
			}
			return ok(rows);
		}
		case "circle_near_sort": {
			String circle = f.getOrDefault("circle_id", "");
			List<JsonObject> rows = new ArrayList<JsonObject>();
			for (JsonObject e : rows("events")) {
				if (circle.isEmpty() || circle.equals("-1") || s(e, "circle").equals(circle)) {
					JsonObject row = event(e, user);
					row.addProperty("dis", dis(e, f));
					rows.add(row);
				}
			}
			return ok(sorted(rows, f.get("sort"), f.get("order"), "event_money"));
		}
		case "event_list_my":
		case "circle_list_my_join": {
			JsonArray rows = new JsonArray();
			for (JsonObject e : rows("events")) {
				boolean mine = name.equals("event_list_my") ? s(e, "createpeople").equals(user)
						: e.getAsJsonArray("people").contains(me.get("user"));
				if (mine) {
					rows.add(event(e, user));
				}
			}
			return ok(rows);
		}
		case "circle_one_attend": {
			JsonObject e = find("events", "even_id", f.get("belongevent"));
			if (e == null || s(e, "createpeople").equals(user)) {
				return fail("不能应约");
			}
			JsonArray people = e.getAsJsonArray("people");
			if (people.contains(me.get("user"))) {
				return fail("已经应约");
			}
			int most = Integer.parseInt(s(e, "event_most"));
			if (people.size() >= most) {
				return fail("人数已满");
			}
			people.add(user);
			notice(s(e, "createpeople"), "25", "有人应约了您的约伴", s(e, "even_id"));
			if (people.size() == most) {
				notice(s(e, "createpeople"), "26", "您的约伴人数满了", s(e, "even_id"));
			}
			return ok("");
		}
		case "circle_one_exit": {
			JsonObject e = find("events", "even_id", f.get("belongevent"));
			if (e == null || !e.getAsJsonArray("people").remove(me.get("user"))) {
				return fail("没有应约该约伴");
			}
			return ok("");
		}
		case "event_add_del": {
			JsonObject e = find("events", "even_id", f.get("even_id"));
			if (e == null || !s(e, "createpeople").equals(user)) {
				return fail("不能删除该约伴");
			}
			arr("events").remove(e);
			return ok("");
		}
		case "send_msg": {
			JsonObject c = new JsonObject();
			c.addProperty("msgid", "m" + (System.nanoTime() % 1000000));
			c.addProperty("user", user);
			c.addProperty("content", f.get("msg"));
			c.add("listchild", new JsonArray());
			arr("complaints").add(c);
			return ok("");
		}
		case "list_tousu": {
			JsonArray rows = new JsonArray();
			for (JsonObject c : rows("complaints")) {
				if (s(c, "user").equals(user)) {
					rows.add(c);
				}
			}
			return ok(rows);
		}
		case "del_tousu": {
			JsonObject c = find("complaints", "msgid", f.get("msgid"));
			if (c == null || !s(c, "user").equals(user)) {
				return fail("投诉不存在");
			}
			arr("complaints").remove(c);
			return ok("");
		}
		case "real_get": {
			int unread = 0;
			for (JsonObject m : rows("messages")) {
				if (s(m, "user").equals(user) && !m.get("read").getAsBoolean()) {
					unread++;
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("msg", String.valueOf(unread));
			return ok(d);
		}
		case "user_set_getboth": {
			JsonObject d = new JsonObject();
			d.addProperty("is_reset", oldestNotice(user) == null ? "1" : "0");
			return ok(d);
		}
		case "real_get_show": {
			JsonObject n = oldestNotice(user);
			if (n == null) {
				return ok(JsonNull.INSTANCE);
			}
			arr("notices").remove(n);
			return ok(n);
		}
		}
		return fail("unknown request " + name);
	}

	/** Current orders (states 0 to 4, not yet paid), sent and received history (-1 or 4). */
	private JsonArray tasksOf(String name, String user) {
		JsonArray rows = new JsonArray();
		for (JsonObject t : rows("tasks")) {
			boolean creator = s(t, "createpeople").equals(user);
			boolean taker = s(t, "jiepeople").equals(user);
			boolean done = s(t, "state").equals("-1") || s(t, "state").equals("4");
			boolean take;
			if (name.equals("list_my_ing")) {
				take = (creator || taker) && !s(t, "state").equals("-1") && !s(t, "ispayed").equals("1");
			} else if (name.equals("list_my_history_send")) {
				take = creator && done;
			} else {
				take = taker && done;
			}
			if (take) {
				String other = creator ? s(t, "jiepeople") : s(t, "createpeople");
				JsonObject row = withPerson(t, other.isEmpty() ? user : other);
				row.addProperty("isget", taker ? "1" : "0");
				JsonObject service = find("services", "id", s(t, "task_belong"));
				row.addProperty("is2", service == null ? "0" : s(service, "is2"));
				rows.add(row);
			}
		}
		return rows;
	}

	private JsonObject event(JsonObject e, String user) {
		JsonObject row = withPerson(e, s(e, "createpeople"));
		JsonArray people = e.getAsJsonArray("people");
		row.addProperty("ct", String.valueOf(people.size()));
		row.addProperty("peopleCount", String.valueOf(people.size()));
		row.addProperty("isyue", people.contains(new com.google.gson.JsonPrimitive(user)) ? "1" : "0");
		JsonObject circle = find("circles", "belong_circle", s(e, "circle"));
		row.addProperty("circle_title", circle == null ? "" : s(circle, "circle_title"));
		return row;
	}

	private JsonObject withPerson(JsonObject row, String user) {
		JsonObject copy = row.deepCopy();
		JsonObject p = person(find("users", "user", user));
		for (String key : p.keySet()) {
			copy.add(key, p.get(key));
		}
		return copy;
	}

	private static JsonObject person(JsonObject u) {
		JsonObject p = new JsonObject();
		for (String key : new String[] { "o2o_user_nil", "o2o_user_photo", "o2o_isAu", "o2o_user_au_truename",
				"GetOrderCount", "GetLevelScore" }) {
			p.add(key, u.get(key));
		}
		p.add("o2o_user_phone", u.get("phone"));
		return p;
	}

	/** Sort "3" by time, "1" by distance, "2" by price; order "1" smallest first (newest, nearest, cheapest), "2" reversed. */
	private static JsonArray sorted(List<JsonObject> rows, String sort, String order, String price) {
		Comparator<JsonObject> by;
		if ("1".equals(sort)) {
			by = Comparator.comparingDouble(r -> r.get("dis").getAsDouble());
		} else if ("2".equals(sort)) {
			by = Comparator.comparingDouble(r -> Double.parseDouble(s(r, price)));
		} else {
			by = Comparator.comparing((JsonObject r) -> s(r, "createdate")).reversed();
		}
		rows.sort("2".equals(order) ? by.reversed() : by);
		JsonArray out = new JsonArray();
		rows.forEach(out::add);
		return out;
	}

	/** Metres between the row's position and the one sent. */
	private static double dis(JsonObject row, Map<String, String> f) {
		double lat1 = Math.toRadians(Double.parseDouble(s(row, "latitude")));
		double lat2 = Math.toRadians(Double.parseDouble(f.getOrDefault("latitude", "0")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(f.getOrDefault("longitude", "0")) - Double.parseDouble(s(row, "longitude")));
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	private void notice(String giveto, String type, String msg, String belongkey) {
		JsonObject n = new JsonObject();
		n.addProperty("mid", "n" + System.nanoTime());
		n.addProperty("type", type);
		n.addProperty("msg", msg);
		n.addProperty("belongkey", belongkey);
		n.addProperty("giveto", giveto);
		n.addProperty("issend", "0");
		n.addProperty("isget", "0");
		n.addProperty("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		arr("notices").add(n);
	}

	private JsonObject oldestNotice(String user) {
		return find("notices", "giveto", user);
	}

	private JsonArray arr(String table) {
		if (!db.has(table)) {
			db.add(table, new JsonArray());
		}
		return db.getAsJsonArray(table);
	}

	private List<JsonObject> rows(String table) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : arr(table)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject o : rows(table)) {
			if (s(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** A small solid square whose colour follows the path, so different pictures look different. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
