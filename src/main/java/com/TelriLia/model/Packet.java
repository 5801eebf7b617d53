/*
 * Holds one reply's success flag and raw data, and converts that data on request. to_json and
 * to_list check the data's type first and throw JSONException rather than ClassCastException, so
 * callers handle one exception type. to_list_items goes through to_json, so a reply whose data is
 * not an object, or has no "items" array, also throws.
 */
package com.TelriLia.model;

import com.TelriLia.util.JsonTools;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A server reply: {"isok": true|false, "data": <JSON>}. */
public class Packet {
	private final boolean isok;
	private final Object data;

	public Packet(boolean isok, Object data) {
		this.isok = isok;
		this.data = data;
	}

	public boolean isIsok() {
		return isok;
	}

	public Object getData() {
		return data;
	}

	public JSONObject to_json() throws JSONException {
		if (!(data instanceof JSONObject)) {
			throw new JSONException("data is not an object: " + data);
		}
		return (JSONObject) data;
	}

	public List<Map<String, Object>> to_list() throws JSONException {
		// A null data, as from a reply without a "data" key, fails this check too.
		if (!(data instanceof JSONArray)) {
			throw new JSONException("data is not an array: " + data);
		}
		return JsonTools.listMaps((JSONArray) data);
	}

	/** The array under data's "items". */
	public List<Map<String, Object>> to_list_items() throws JSONException {
		return JsonTools.listMaps(to_json().getJSONArray("items"));
	}
}
