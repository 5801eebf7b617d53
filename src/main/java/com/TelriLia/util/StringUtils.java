/*
 * Turns a timestamp into a relative label in minutes, hours or days, falling back to the date
 * alone for future times and times 30 days old or more.
 */
package com.TelriLia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/** A past "yyyy-MM-dd HH:mm:ss" time as 刚刚, N分钟前, N小时前 or N天前; a future or older one as its date. */
	public static String friendly_time(String time) {
		Date date;
		try {
			// A new formatter per call, using the default time zone; text that cannot be parsed is
			// returned unchanged.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
		} catch (ParseException e) {
			return time;
		}
		long millis = System.currentTimeMillis() - date.getTime();
		long minutes = millis / 60000;
		// Negative age means a future time; 30 * 24 * 60 is 43200 minutes, so from 30 days on the
		// plain date is shown.
		if (millis < 0 || minutes >= 30 * 24 * 60) {
			return new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// Integer division truncates, so 119 minutes shows as 1小时前.
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}
}
