/*
 * Binds a new phone number to the account. The get-code button sends a verification code to the
 * typed number when its label is one of two send-ready texts, then starts a 60-second countdown on
 * the button whose finish listener sets the label back to a send-ready text. Submit needs both the
 * number and the code, and UserPhonePost sends them; on success the stored user data is cleared
 * and the login screen replaces this one.
 */
package com.TelriLia.UI;

import Domain.Global;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.CountDownButtonHelper;
import com.TelriLia.util.PromptManager;
import com.example.o2ohelp.R;

public class RevisePhoneActivty extends BaseActivity implements View.OnClickListener {

	private EditText mPhoneEt,mVerifyCodeEt;
	private TextView mCurrentPhoneTv;
	private Button mSubmitImg,mGetVerifyCodeBtn;
	private ImageView mPersonalInformationImg;
	private LinearLayout mGoBackLay;
	/**
	 * Set in initView and used inside PhoneCheckRegPost's callback to read the stored phone id.
	 */
	private Context mContext;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_revise_phone;
	}

	@Override
	public void initView() {
		mContext = this;
		mSubmitImg = (Button) findViewById(R.id.submit_btn);
		mSubmitImg.setOnClickListener(this);
		mGetVerifyCodeBtn = (Button) findViewById(R.id.get_verify_code_btn);
		mGetVerifyCodeBtn.setOnClickListener(this);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mCurrentPhoneTv = (TextView) findViewById(R.id.current_phone_tv);
		mCurrentPhoneTv.setText("");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.submit_btn:
			// The number is checked before the code, so an empty number is reported first.
			if ("".equals(mPhoneEt.getText().toString().trim())) {

				PromptManager.showCheckError("请输入新手机号码!");
			} else if("".equals(mVerifyCodeEt.getText().toString().trim())){

				PromptManager.showCheckError("请输入验证码!");
			} else {
				UserPhonePost(mPhoneEt.getText().toString(), mVerifyCodeEt.getText().toString());
			}
			break;
		case R.id.get_verify_code_btn://新手机号获取验证码
			if ("".equals(mPhoneEt.getText().toString().trim())) 
			{
				PromptManager.showCheckError("请输入新手机号码!");
			} 
			else 
			{
				/**
				 * 按钮处于可发送状态时向新号码发送验证码
				 */
				if("获取验证码".equals( mGetVerifyCodeBtn.getText().toString()) || "重新发送".equals( mGetVerifyCodeBtn.getText().toString()))
				{
					// The button label is the state: the initial text and the text set by the
					// finish listener both allow sending, so a repeat tap sends no new code while
					// the label shows anything else.
					PhoneCheckCodePost(mPhoneEt.getText().toString().trim());//直接发送验证码
				}
				//60s倒计时
				CountDownButtonHelper mCountDownButtonHelper = new CountDownButtonHelper(
						mGetVerifyCodeBtn ,"" , 60, 1);
				mCountDownButtonHelper
						.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

							@Override
							public void finish() {
								// Restores a send-ready label, so the check above passes on the
								// next tap.
								mGetVerifyCodeBtn.setText("重新发送");
							}
						});
				mCountDownButtonHelper.start();
			}
			break;
		}
	}

	/**
	 * 用户绑定新手机号码，完成后清除原本用户信息
	 */

	private void UserPhonePost(String Phone,String checkcode) {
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

				HttpEngine.getInstance().F_userPhone(new ICommonCallback() {

					@Override
					public void onGetDataByServer(Object object) {

						Packet pack = (Packet) object;
						if (pack.isIsok()) {
							// Stored user data is cleared before LoginActivity opens, so the user
							// has to log in again with the new number.
							Global.ClearUser(getApplicationContext());
							PromptManager.showCheckError("更改完成,重新登录");
							Intent it = new Intent(getApplicationContext(),
									LoginActivity.class);
							startActivity(it);
							finish();
						} else {

							// On failure the server's own error is shown through showReturnError
							// rather than a fixed message.
							PromptManager.showReturnError(pack);
						}
					}

				}, Phone,checkcode);
			}
		}
	}

	/**
	 * 绑定新号码时检查手机号是否已经存在
	 */

	private void PhoneCheckRegPost(final String phone) {

		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {

			PromptManager.showSystemProgressDialog(this);

			HttpEngine.getInstance().F_phoneCheckReg(new ICommonCallback() {

				@Override
				public void onGetDataByServer(Object object) {

					Packet pack = (Packet) object;

					if (pack.isIsok()) {
						String msg = pack.getData().toString();
						// A data value of "0" means no account has this number yet, so a code is
						// requested; any other value blocks binding.
						if ("0".equals(msg)) {
							//如果没有该手机号码存在，发送验证码
							PhoneCheckCodePost(Global.GetPhoneId(mContext));
						} else {
							PromptManager.showCheckError("该号码已经注册不能再次绑定");
						}

					} else {

						PromptManager.showCheckError("错误");
					}
				}
			}, phone);
		}
	}

	/**
	 * 发送手机验证码
	 */
	private void PhoneCheckCodePost(final String phone) {

			if (!CommonUtil.isNetworkConnected(this)) {
				PromptManager.showToastNetError(this);
			} else {
				PromptManager.showSystemProgressDialog(this);

				HttpEngine.getInstance().F_phoneCheckCode(
						new ICommonCallback() {

							@Override
							public void onGetDataByServer(Object object) {

								Packet pack = (Packet) object;

								// Only failures are reported; a successful send shows nothing
								// here.
								if (!pack.isIsok()) {
									PromptManager.showReturnError(pack);
								}
							}
						}, phone, "0");
	}
	}
}
