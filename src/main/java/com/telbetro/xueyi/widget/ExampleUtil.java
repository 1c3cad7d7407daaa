package com.telbetro.xueyi.widget;

import android.content.Context;

/**
 * Helpers for the push registration.
 */
public class ExampleUtil {

	public static boolean isConnected(Context context) {
		return comFunction.isWiFi_3G(context);
	}
}
