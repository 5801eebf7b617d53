/*
 * Declares a screen with an empty body, so PlainActivity alone decides its behaviour.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class PlaceAnOrderActivity extends PlainActivity {
}
