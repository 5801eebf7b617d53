/*
 * Creator-side variant of the order screen that reuses the parent's layout and setup, then adds a
 * popup button and swaps in its own cancel dialog.
 */
package com.TelriLia.UI;

import Domain.OrderCloseNotificaton;
import Domain.Popup;

import android.view.View;

import com.example.o2ohelp.R;

/** The creator's view of an order, opened from notices: cancel, or add 5 or 10 to the price. */
public class OrderProgressActivityNotificaton extends OrderProgressActivity {
	@Override
	public void initView() {
		// super.initView must come first: it finds the views and hides popup_btn, which this
		// method then makes visible.
		super.initView();
		View popupBtn = findViewById(R.id.popup_btn);
		popupBtn.setVisibility(View.VISIBLE);
		popupBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Popup().initmPopupWindowView1(OrderProgressActivityNotificaton.this);
			}
		});
	}

	@Override
	protected void showCancelDialog() {
		new OrderCloseNotificaton(this).ShowDialog(this);
	}
}
