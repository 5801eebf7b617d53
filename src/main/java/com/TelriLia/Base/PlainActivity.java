/*
 * Generic screen for pages with no logic of their own: it titles itself and prints each intent
 * extra as a "key: value" line.
 */
package com.TelriLia.Base;

import android.os.Bundle;
import android.widget.TextView;

import com.example.o2ohelp.R;

/** A screen with a back control, its manifest label as title and the extras it was handed. */
public class PlainActivity extends BaseActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_plain;
	}

	@Override
	public void initView() {
		setGoBack();
		((TextView) findViewById(R.id.title_tv)).setText(getTitle());
		StringBuilder text = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		// Without extras the text stays empty; lines come in the order keySet yields.
		if (extras != null) {
			for (String key : extras.keySet()) {
				text.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.extras_tv)).setText(text);
	}
}
