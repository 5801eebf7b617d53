/*
 * Member list of one invite: the "key" extra is sent as the F_circle_one_list_peoples argument,
 * and the rows of the reply are bound to a PopInviteListAdapter.
 */
package com.TelriLia.UI;

import com.TelriLia.Adapter.PopInviteListAdapter;
import com.TelriLia.Base.BaseListActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ListCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/** The people of the invite named by the "key" extra. */
public class MyInviteDetailedActitvityNotificaton extends BaseListActivity {
	@Override
	protected void initList() {
		final PopInviteListAdapter adapter = new PopInviteListAdapter(this, ImageLoader.getInstance());
		HttpEngine.getInstance().F_circle_one_list_peoples(new ListCallback() {
			@Override
			protected void onList(List<Map<String, Object>> rows) {
				adapter.bindData(rows);
				// Set only after rows arrive, so the list stays empty until the reply.
				mListView.setAdapter(adapter);
			}
		}, getIntent().getStringExtra("key"));
	}
}
