/*
 * Titled screen that lists the extras it was started with, all inherited from PlainActivity.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class ApplyActivity extends PlainActivity {
}
