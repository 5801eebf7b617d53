/*
 * Bank card form: initView wires the back control, finds the holder and number fields, the bank
 * label and the submit button, and makes the bank label open a BankCard dialog.
 */
package com.TelriLia.UI;

import Domain.BankCard;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.example.o2ohelp.R;

/** Holder, card number and bank; the bank comes from the BankCard picker. */
public class BankCardActivity extends BaseActivity {
	public EditText mPeopleTv, mNO;
	public TextView mBandCardTv;
	public Button mSubimtBtn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bank_card;
	}

	@Override
	public void initView() {
		setGoBack();
		mPeopleTv = (EditText) findViewById(R.id.people_et);
		mNO = (EditText) findViewById(R.id.card_no_et);
		mBandCardTv = (TextView) findViewById(R.id.bank_card_tv);
		mSubimtBtn = (Button) findViewById(R.id.submit_btn);
		mBandCardTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new BankCard is built on each tap and is given this activity both as
				// constructor argument and as dialog owner.
				new BankCard(BankCardActivity.this).ShowDialog(BankCardActivity.this);
			}
		});
	}
}
