/*
 * Static helpers for list adapters: a loose emptiness test and the extraction of an address nested
 * inside a JSON string.
 */
package com.TelriLia.Adapter;

import org.json.JSONException;
import org.json.JSONObject;

/** Helpers the list adapters share. */
public class A_adapter {
	/** null, "" and "null" all count as no value. */
	public static boolean isnull(Object value) {
		return value == null || "".equals(value.toString()) || "null".equals(value.toString());
	}

	/** The second address of a task: extrstr is {"extra": "<JSON text with address>"}. */
	public static String getAdd(String extrstr) {
		try {
			// The "extra" value is itself JSON text, so it is parsed a second time; a missing key
			// or malformed text at either level yields "".
			return new JSONObject(new JSONObject(extrstr).getString("extra")).getString("address");
		} catch (JSONException e) {
			return "";
		}
	}
}
