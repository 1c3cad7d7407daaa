// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the members the app calls.
// No push service exists here; the calls do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
