/*
 * Sign-in screen: a tap on login_btn shows a progress dialog and sends phone and password through
 * F_login. The user and phone of a successful reply are saved by Global.SaveUser, which is what
 * Global.isLogin later reads, and the screen closes.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.EditText;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

import org.json.JSONException;
import org.json.JSONObject;

/** Signs in with phone and password; Global keeps the user. */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText mPhoneEt, mPasswordEt;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		setGoBack();
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mPasswordEt = (EditText) findViewById(R.id.password_et);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PromptManager.showSystemProgressDialog(this);
		// Only the phone is trimmed; spaces in the password are sent as typed.
		HttpEngine.getInstance().F_login(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				try {
					if (pack.isIsok()) {
						JSONObject ob = pack.to_json();
						// A reply without user or phone throws JSONException before anything is
						// saved, so the screen stays open.
						Global.SaveUser(getApplicationContext(), ob.getString("user"), ob.getString("phone"));
						PromptManager.showCheckError("登录成功");
						finish();
					} else {
						PromptManager.showReturnError(pack);
					}
				} catch (JSONException e) {
					PromptManager.showCheckError("F_login" + e.getMessage());
				}
			}
		}, mPhoneEt.getText().toString().trim(), mPasswordEt.getText().toString());
	}
}
