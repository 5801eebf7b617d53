/*
 * Server address entry screen: saving stores the address through Global, flags the home page for
 * reload and closes the screen.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.EditText;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

/** First run: the server's address, kept through Global for every request. */
public class ActiveUrl extends BaseActivity implements View.OnClickListener {
	private EditText mUrlEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_active_url;
	}

	@Override
	public void initView() {
		mUrlEt = (EditText) findViewById(R.id.url_et);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String url = mUrlEt.getText().toString().trim();
		if ("".equals(url)) {
			// Blank or whitespace-only input is rejected here and the screen stays open.
			PromptManager.showCheckError("请输入服务器地址");
			return;
		}
		// A trailing "/" is added when missing, so "abc" is saved as "abc/" and "abc/" stays as it
		// is.
		Global.saveUrl(url.endsWith("/") ? url : url + "/");
		// The home page loaded before an address was known: reload it when MainActivity returns.
		Global.gotoFg1Check = true;
		finish();
	}
}
