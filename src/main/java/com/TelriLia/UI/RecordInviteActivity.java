/*
 * Loads the signed-in user's invites from event_list_my into the shared list field, which the
 * adapter shows and the long-press handler reads. initList must run first, because it creates
 * mAdapter before the request whose reply binds it. Each reply replaces the list's contents, so
 * positions always match the rows last bound.
 */
package com.TelriLia.UI;

import Domain.MyInviteClose;

import android.view.View;
import android.widget.AdapterView;

import com.TelriLia.Adapter.RecordInviteAdapter;
import com.TelriLia.Base.BaseListActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ListCallback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The invites the user published; a long press offers to delete one. */
public class RecordInviteActivity extends BaseListActivity {
	/**
	 * One list object for the whole screen, so the adapter and the long-press lookup see the same
	 * rows after every refresh.
	 */
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private RecordInviteAdapter mAdapter;

	@Override
	protected void initList() {
		mAdapter = new RecordInviteAdapter(this, ImageLoader.getInstance());
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's "even_id" value, as text, tells the dialog which invite to delete;
				// returning true consumes the long press so no plain click follows.
				new MyInviteClose(RecordInviteActivity.this).ShowDialog(list.get(position).get("even_id").toString());
				return true;
			}
		});
		CircleListMyAddhistoryPost();
	}

	public void CircleListMyAddhistoryPost() {
		HttpEngine.getInstance().F_event_list_my(new ListCallback() {
			@Override
			protected void onList(List<Map<String, Object>> rows) {
				// Clearing before adding keeps a repeated request from doubling the rows.
				list.clear();
				list.addAll(rows);
				mAdapter.bindData(list);
				// Setting the adapter again after binding makes the list view redraw from the
				// refreshed rows.
				mListView.setAdapter(mAdapter);
			}
		});
	}
}
