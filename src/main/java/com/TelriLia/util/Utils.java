/*
 * Holds constant JSON text whose "list" array of entries with a "title" can be read with
 * JsonTools.listKeyMaps.
 */
package com.TelriLia.util;

public class Utils {
	/** The circles offered when setting up one's circles, as a bundled JSON text. */
	public static final String HOUSE_JSON = "{\"list\":[{\"title\":\"运动\"},{\"title\":\"美食\"},{\"title\":\"旅行\"},"
			+ "{\"title\":\"电影\"},{\"title\":\"桌游\"},{\"title\":\"读书\"},{\"title\":\"摄影\"},{\"title\":\"音乐\"}]}";
}
