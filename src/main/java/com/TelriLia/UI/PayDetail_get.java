/*
 * Declares a screen that adds nothing to PlainActivity and relies on it entirely.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class PayDetail_get extends PlainActivity {
}
