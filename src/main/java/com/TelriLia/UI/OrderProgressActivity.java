/*
 * Order progress screen keyed by the "key" extra. Cancel goes through the overridable
 * showCancelDialog hook, and the popup button stays hidden here for subclasses to reveal.
 */
package com.TelriLia.UI;

import Domain.OrderClose;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.TelriLia.Base.BaseActivity;
import com.example.o2ohelp.R;

/** An order's progress, with a control that asks to cancel it. */
public class OrderProgressActivity extends BaseActivity {
	public String mOrderKey;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_progress;
	}

	@Override
	public void initView() {
		setGoBack();
		// Read before the labels below use it; without the extra it is null and the order line
		// ends in "null".
		mOrderKey = getIntent().getStringExtra("key");
		((TextView) findViewById(R.id.title_tv)).setText(getTitle());
		((TextView) findViewById(R.id.key_tv)).setText("订单：" + mOrderKey);
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCancelDialog();
			}
		});
		// Hidden here; OrderProgressActivityNotificaton shows it again after super.initView.
		findViewById(R.id.popup_btn).setVisibility(View.GONE);
	}

	protected void showCancelDialog() {
		new OrderClose(this).ShowDialog(this);
	}

	/** Undoes the dimming of an open popup. */
	public void closePopupWindow() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
	}
}
