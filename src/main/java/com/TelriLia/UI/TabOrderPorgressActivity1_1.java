/*
 * An OrderProgressActivity whose cancel step opens the OrderClose1 dialog, passing itself.
 */
package com.TelriLia.UI;

import Domain.OrderClose1;

/** An order's progress seen from the task list. */
public class TabOrderPorgressActivity1_1 extends OrderProgressActivity {
	@Override
	protected void showCancelDialog() {
		new OrderClose1(this).ShowDialog(this);
	}
}
