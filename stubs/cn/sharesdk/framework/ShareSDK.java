// Stand-in for ShareSDK, which is not served: sharing goes through Android's own chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** Android's chooser needs no set-up. */
	public static void initSDK(Context context) {
	}
}
