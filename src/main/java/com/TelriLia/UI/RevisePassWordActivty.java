/*
 * Changes the user's password. Submit checks three things in order: the old password is not blank,
 * neither new field is blank, and the two new fields match. Only then does UserPassPost send the
 * old and new passwords through HttpEngine.F_userPass; success shows a prompt and closes the
 * screen.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

public class RevisePassWordActivty extends BaseActivity implements
		View.OnClickListener {

	private EditText OldpassEt, NewpassEt, Newpass2Et;
	private Button mSubmitImg;
	private ImageView mPersonalInformationImg;
	private LinearLayout mGoBackLay;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_passwrod;
	}

	@Override
	public void initView() {
		OldpassEt = (EditText) findViewById(R.id.oldpass_et);
		NewpassEt = (EditText) findViewById(R.id.newpass_et);
		Newpass2Et = (EditText) findViewById(R.id.newpass2_et);
		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.submit_btn:
			// The first failed check shows its toast and ends the handling, so only one message
			// appears per tap.
			if ("".equals(OldpassEt.getText().toString().trim())) {

				Toast.makeText(getApplicationContext(), "请输入旧密码",
						Toast.LENGTH_SHORT).show();
			} else {

				if ("".equals(NewpassEt.getText().toString().trim())
						|| "".equals(Newpass2Et.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入新密码",
							Toast.LENGTH_SHORT).show();
				} else {

					// The match uses untrimmed text, so "abc " and "abc" count as different even
					// though the blank checks trim.
					if (!NewpassEt.getText().toString()
							.equals(Newpass2Et.getText().toString())) {
						Toast.makeText(getApplicationContext(), "新密码两次不一致",
								Toast.LENGTH_SHORT).show();
					} else {

						UserPassPost(OldpassEt.getText().toString(), NewpassEt
								.getText().toString());
					}
				}
			}
			break;
		case R.id.goback:
			this.finish();
			break;
		}
	}

	/**
	 * 修改密码
	 */

	public void UserPassPost(String Oldpass, String newpass) {

		// The stored phone and user ids gate the request: when the check below holds, the method
		// returns silently.
		String phone = Global.GetPhoneId(getApplicationContext());
		String user = Global.GetUserId(getApplicationContext());

		if (phone == "null" || user == "null") {

			return;
		} else {

			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);

				// Old password first, then new; on failure a generic error is shown and the fields
				// keep their contents.
				HttpEngine.getInstance().F_userPass(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							PromptManager.showCheckError("更改完成");
							finish();

						} else {

							PromptManager.showCheckError("错误");
						}
					}
				}, Oldpass, newpass);
			}
		}
	}
}
