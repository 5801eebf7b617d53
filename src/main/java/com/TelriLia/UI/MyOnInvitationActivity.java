/*
 * Joined invites list. CircleListMyhistoryPost fetches rows from F_circle_list_my_join into the
 * list field and shows a title and an address per row. A long press hands that row's even_id to a
 * MyOnInvitationClose dialog.
 */
package com.TelriLia.UI;

import Domain.MyOnInvitationClose;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.TelriLia.Base.BaseListActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ListCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The invites the user joined; a long press offers to leave one. */
public class MyOnInvitationActivity extends BaseListActivity {
	private final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void initList() {
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the SimpleAdapter was built on, so it names the
				// row that is shown.
				new MyOnInvitationClose(MyOnInvitationActivity.this).ShowDialog(list.get(position).get("even_id").toString());
				// Returning true consumes the long press, so no item click follows.
				return true;
			}
		});
		CircleListMyhistoryPost();
	}

	public void CircleListMyhistoryPost() {
		HttpEngine.getInstance().F_circle_list_my_join(new ListCallback() {
			@Override
			protected void onList(List<Map<String, Object>> rows) {
				list.clear();
				list.addAll(rows);
				// A new adapter is set on every reload; a row missing either key shows empty text
				// there.
				mListView.setAdapter(new SimpleAdapter(MyOnInvitationActivity.this, list,
						android.R.layout.simple_list_item_2, new String[] { "circle_title", "event_address" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		});
	}
}
