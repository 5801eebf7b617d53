/*
 * Rating screen that turns the evalate_tags string array into grid rows for EvalateAdapter.
 */
package com.TelriLia.UI;

import android.widget.GridView;

import com.TelriLia.Adapter.EvalateAdapter;
import com.TelriLia.Base.BaseActivity;
import com.example.o2ohelp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rating the task named by the "key" extra with tags, each chosen on its own. */
public class EvalateActivity extends BaseActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_evalate;
	}

	@Override
	public void initView() {
		setGoBack();
		List<Map<String, Object>> tags = new ArrayList<Map<String, Object>>();
		// Each tag becomes a one-entry map under "tagstitle", the list-of-maps shape bindData
		// takes; an empty array gives an empty grid.
		for (String tag : getResources().getStringArray(R.array.evalate_tags)) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("tagstitle", tag);
			tags.add(row);
		}
		// Built only from local resources, so the grid fills without any request.
		EvalateAdapter adapter = new EvalateAdapter(this, ImageLoader.getInstance());
		adapter.bindData(tags);
		((GridView) findViewById(R.id.tag_grid)).setAdapter(adapter);
	}
}
