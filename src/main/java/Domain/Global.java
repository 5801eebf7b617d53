/*
 * Holds process-wide static state and small helpers. Two preference handles read the same private
 * "global" file: sp, opened by init, serves the server address, while prefs(context) reopens the
 * file for the user id and phone. init must run before load or saveUrl, since both read sp. The
 * screen and dialer helpers add FLAG_ACTIVITY_NEW_TASK, so any Context, not only an Activity, can
 * start them.
 */
package Domain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.MainApplication.AppContext;
import com.TelriLia.UI.T1Activity;

/**
 * App-wide state: the server address, the signed-in user, the current position and small helpers
 * shared by the screens.
 */
public class Global {
	/** Base URL of the app's server, ending in "/"; set by load() and saveUrl(). */
	public static String NetwrokAddressIP = "";
	/** Test build: an empty stored address opens ActiveUrl at start. */
	public static boolean IS_test = true;
	public static String nameMe = "O2O互助";
	public static Context mMianContext;
	public static boolean gotoFg1Check = false;
	public static boolean gotoFg2Check = false;
	public static int Gray_7d = 0xFF7d7d7d;
	public static int Red_54 = 0xFFFF5454;
	// Set by LocationService from the location client's fix.
	public static String longitude = "0";
	public static String latitude = "0";
	public static String CurrentCity = "";
	public static String cityName = "";
	public static boolean GpsCheck = false;

	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = prefs(context);
	}

	/**
	 * Goes through the application context, so an Activity passed in yields the same file as any
	 * other Context.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("global", Context.MODE_PRIVATE);
	}

	/** Returns the stored server address, "" when none, and makes it the one requests use. */
	public static String load() {
		NetwrokAddressIP = sp.getString("url", "");
		return NetwrokAddressIP;
	}

	public static void saveUrl(String url) {
		// commit writes synchronously before the field changes, so the stored and in-memory
		// addresses agree once this returns.
		sp.edit().putString("url", url).commit();
		NetwrokAddressIP = url;
	}

	public static String GetUserId(Context context) {
		return prefs(context).getString("user", "");
	}

	public static String GetPhoneId(Context context) {
		return prefs(context).getString("phone", "");
	}

	public static void SaveUser(Context context, String user, String phone) {
		prefs(context).edit().putString("user", user).putString("phone", phone).commit();
	}

	public static void ClearUser(Context context) {
		prefs(context).edit().remove("user").remove("phone").commit();
	}

	/**
	 * Signed in means a non-empty stored user id; ClearUser removes the key, so the default ""
	 * makes this false. Needs AppContext to be created first.
	 */
	public static boolean isLogin() {
		return !"".equals(GetUserId(AppContext.context()));
	}

	/** A number sent as text or number: null gives 0, "2" and "2.0" give 2. */
	public static int GetListIntString(Object value) {
		if (value == null) {
			return 0;
		}
		// The cast truncates toward zero: "2.9" gives 2 and "-1.5" gives -1; non-numeric text
		// makes parseDouble throw NumberFormatException.
		return (int) Double.parseDouble(value.toString());
	}

	/** Metres under 1000 as "850m", farther as kilometres with one decimal, "1.3km". */
	public static String GetDisStr(int metres) {
		if (metres < 1000) {
			return metres + "m";
		}
		// 999 gives "999m" and 1250 gives "1.3km", since %.1f rounds half up; the decimal mark
		// follows the default locale.
		return String.format("%.1fkm", metres / 1000.0);
	}

	public static void updateOdrerT1(Context context) {
		// The broadcast carries no extras; receivers registered for T1Activity.FLAG_broadcast
		// react to the action alone.
		context.sendBroadcast(new Intent(T1Activity.FLAG_broadcast));
	}

	public static void CallPhone(String phone, Context context) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String isStrNull(Object value) {
		return value == null ? "" : value.toString();
	}

	public static void ShowAtcivity(Class<?> activity, Context context) {
		ShowAtcivity(activity, context, new Bundle());
	}

	public static void ShowAtcivity(Class<?> activity, Context context, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void ShowUnPay(Class<?> activity, Context context) {
		ShowAtcivity(activity, context);
	}
}
