/*
 * Opaque ARGB color ints, with alpha 0xFF, ready for setTextColor or setBackgroundColor.
 */
package com.TelriLia.Fragment;

public class StaticColor {
	public static final int colorBlue = 0xFF2F9BE8;
	public static final int colorBlack = 0xFF333333;
	public static final int colorGreen = 0xFF4CAF50;
}
