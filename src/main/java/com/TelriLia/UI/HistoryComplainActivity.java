/*
 * Complaint history list loaded from F_list_tousu.
 */
package com.TelriLia.UI;

import com.TelriLia.Adapter.HistoryComplainAdapter;
import com.TelriLia.Base.BaseListActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ListCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/** The user's complaints and their replies. */
public class HistoryComplainActivity extends BaseListActivity {
	@Override
	protected void initList() {
		// final so the anonymous callback can reach it.
		final HistoryComplainAdapter adapter = new HistoryComplainAdapter(this, ImageLoader.getInstance());
		HttpEngine.getInstance().F_list_tousu(new ListCallback() {
			@Override
			protected void onList(List<Map<String, Object>> rows) {
				adapter.bindData(rows);
				// The adapter is attached only when rows arrive, so the list shows nothing until
				// the reply comes.
				mListView.setAdapter(adapter);
			}
		});
	}
}
