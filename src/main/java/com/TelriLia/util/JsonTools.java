/*
 * Converts org.json values into plain maps and lists for adapters. listMaps turns each element of
 * an array into a map through getMapForJson, and listKeyMaps does the same from JSON text under a
 * named key, swallowing parse errors. Nested objects and arrays are kept as org.json values, not
 * converted.
 */
package com.TelriLia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTools {
	/** The value under key as text; null when it is missing or JSON null. */
	public static String toString(JSONObject ob, String key) {
		// isNull is true both for a missing key and for JSON null, so {"a":null} gives null rather
		// than the text "null".
		return ob.isNull(key) ? null : ob.optString(key);
	}

	/** An object's fields; JSON null becomes null and a nested array stays a JSONArray. */
	public static Map<String, Object> getMapForJson(JSONObject ob) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = ob.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, ob.isNull(key) ? null : ob.opt(key));
		}
		return map;
	}

	public static List<Map<String, Object>> listMaps(JSONArray array) throws JSONException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws when an element is not an object, so one such element fails the
			// whole list.
			list.add(getMapForJson(array.getJSONObject(i)));
		}
		return list;
	}

	/** The rows of the array under key in the JSON text; empty when the text holds none. */
	public static List<Map<String, Object>> listKeyMaps(String key, String json) {
		try {
			return listMaps(new JSONObject(json).getJSONArray(key));
		} catch (JSONException e) {
			// Bad JSON, a missing key or a non-object element all end here with an empty list,
			// logged through Debug.
			Debug.Log("listKeyMaps " + e.getMessage());
			return new ArrayList<Map<String, Object>>();
		}
	}
}
