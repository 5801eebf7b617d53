/*
 * Screen with PlainActivity's behavior: its title plus one line per extra it was opened with.
 */
package com.TelriLia.UI;

import com.TelriLia.Base.PlainActivity;

public class HistoryOrderProgressActivity extends PlainActivity {
}
