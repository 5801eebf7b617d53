/*
 * Adapts the raw callback for endpoints that answer with a JSON array. A successful Packet is
 * turned into rows for onList; data that is not an array shows the conversion error instead, and
 * onList is not called.
 */
package com.TelriLia.engine;

import com.TelriLia.model.Packet;
import com.TelriLia.util.PromptManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

/** Hands a successful reply's rows to onList; a failed reply shows the server's error. */
public abstract class ListCallback implements ICommonCallback {
	@Override
	public void onGetDataByServer(Object object) {
		Packet pack = (Packet) object;
		try {
			if (pack.isIsok()) {
				onList(pack.to_list());
			} else {
				PromptManager.showReturnError(pack);
			}
		} catch (JSONException e) {
			PromptManager.showCheckError(e.getMessage());
		}
	}

	protected abstract void onList(List<Map<String, Object>> rows);
}
