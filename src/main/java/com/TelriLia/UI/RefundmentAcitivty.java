/*
 * Declares a screen that adds nothing of its own to PlainActivity.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class RefundmentAcitivty extends PlainActivity {
}
