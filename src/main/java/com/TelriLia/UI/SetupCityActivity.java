/*
 * Shows the city from the "city" extra it was started with, and on OK sends the trimmed text the
 * user typed back to the caller as the result. Blank input is refused with a prompt and the screen
 * stays open.
 */
package com.TelriLia.UI;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

/** Shows the current city and returns the one the user enters as "city". */
public class SetupCityActivity extends BaseActivity implements View.OnClickListener {
	private EditText mCityEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setup_city;
	}

	@Override
	public void initView() {
		setGoBack();
		((TextView) findViewById(R.id.city_tv)).setText("当前城市：" + getIntent().getStringExtra("city"));
		mCityEt = (EditText) findViewById(R.id.city_et);
		findViewById(R.id.ok_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String city = mCityEt.getText().toString().trim();
		// After trim, input made only of spaces also counts as empty, so no result is set.
		if ("".equals(city)) {
			PromptManager.showCheckError("请输入城市");
			return;
		}
		// The caller reads the new city from the "city" extra of this RESULT_OK intent.
		setResult(RESULT_OK, new Intent().putExtra("city", city));
		finish();
	}
}
