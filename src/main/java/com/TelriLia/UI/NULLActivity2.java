/*
 * Behaves exactly as PlainActivity: title plus a line per extra.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class NULLActivity2 extends PlainActivity {
}
