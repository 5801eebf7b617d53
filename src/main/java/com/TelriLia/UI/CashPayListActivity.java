/*
 * Inherits all behavior from PlainActivity: the manifest label as title, extras listed as text.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class CashPayListActivity extends PlainActivity {
}
