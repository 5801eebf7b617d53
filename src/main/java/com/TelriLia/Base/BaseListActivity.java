/*
 * List screen template that reuses activity_list, which must contain goback, title_tv and list.
 */
package com.TelriLia.Base;

import android.widget.ListView;
import android.widget.TextView;

import com.example.o2ohelp.R;

/** A list screen with a back control and its manifest label as title. */
public abstract class BaseListActivity extends BaseActivity {
	protected ListView mListView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}

	@Override
	public void initView() {
		setGoBack();
		((TextView) findViewById(R.id.title_tv)).setText(getTitle());
		mListView = (ListView) findViewById(R.id.list);
		// mListView is assigned first, so subclasses can use it inside initList.
		initList();
	}

	/** Sets up and loads the list. */
	protected abstract void initList();
}
