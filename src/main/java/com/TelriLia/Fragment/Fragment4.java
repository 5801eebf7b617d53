/*
 * Account page fragment. reload chooses between two states: signed out, it shows placeholders and
 * the login button and sends no request; signed in, it hides the button and fills the nickname and
 * phone from F_user_info. The fetched nickname is also kept in name, so the rename screen opens
 * with it. All six rows share one click listener that routes by view id.
 */
package com.TelriLia.Fragment;

import Domain.Global;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TelriLia.UI.BankCardActivity;
import com.TelriLia.UI.RemainingSumComplainAcitivty;
import com.TelriLia.UI.ReviseNameActivty;
import com.TelriLia.UI.RevisePassWordActivty;
import com.TelriLia.UI.RevisePhoneActivty;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.JsonTools;
import com.TelriLia.util.PromptManager;
import com.TelriLia.util.UIHelper;
import com.example.o2ohelp.R;

import org.json.JSONException;
import org.json.JSONObject;

/** My page: the user's nickname and phone, and the account screens. */
public class Fragment4 extends Fragment_base implements View.OnClickListener {
	private TextView mNicknameTv, mPhoneTv;
	private View mLoginBtn;
	private String name = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg4, container, false);
		mNicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
		mPhoneTv = (TextView) view.findViewById(R.id.phone_tv);
		mLoginBtn = view.findViewById(R.id.login_btn);
		// Every id here must exist in fg4, or findViewById returns null and setOnClickListener
		// throws.
		int[] ids = { R.id.login_btn, R.id.revise_name_lay, R.id.revise_password_lay, R.id.revise_phone_lay,
				R.id.complain_lay, R.id.bank_card_lay };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Run it again after signing in or out to switch the state shown; the views must already
		// exist.
		reload();
		return view;
	}

	/** Shows the signed-in user's nickname and phone from the server. */
	public void reload() {
		if (!Global.isLogin()) {
			mNicknameTv.setText("未登录");
			mPhoneTv.setText("");
			mLoginBtn.setVisibility(View.VISIBLE);
			return;
		}
		mLoginBtn.setVisibility(View.GONE);
		HttpEngine.getInstance().F_user_info(new ICommonCallback() {
			@Override
			public void onGetDataByServer(Object object) {
				Packet pack = (Packet) object;
				try {
					if (pack.isIsok()) {
						JSONObject ob = pack.to_json();
						// A null nickname becomes "", which the next line replaces with a
						// placeholder.
						name = Global.isStrNull(JsonTools.toString(ob, "o2o_user_nil"));
						mNicknameTv.setText("".equals(name) ? "无昵称" : name);
						// A missing o2o_user_phone makes getString throw, which is caught below;
						// the nickname already set stays shown.
						mPhoneTv.setText(ob.getString("o2o_user_phone"));
					} else {
						PromptManager.showReturnError(pack);
					}
				} catch (JSONException e) {
					// The request name is put before the exception message to show which reply
					// failed to parse.
					PromptManager.showCheckError("F_user_info" + e.getMessage());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			UIHelper.showLoginActivity(getActivity());
			break;
		case R.id.revise_name_lay:
			// name is "" until the user info reply arrives, and stays "" while signed out.
			startActivity(new Intent(getActivity(), ReviseNameActivty.class).putExtra("name", name));
			break;
		case R.id.revise_password_lay:
			startActivity(new Intent(getActivity(), RevisePassWordActivty.class));
			break;
		case R.id.revise_phone_lay:
			startActivity(new Intent(getActivity(), RevisePhoneActivty.class));
			break;
		case R.id.complain_lay:
			startActivity(new Intent(getActivity(), RemainingSumComplainAcitivty.class));
			break;
		case R.id.bank_card_lay:
			startActivity(new Intent(getActivity(), BankCardActivity.class));
			break;
		}
	}
}
