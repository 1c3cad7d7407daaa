// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the members the app calls.
// No push service exists here; the calls do nothing, except that an alias set is kept (readable for
// checks) and answered as set (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** The alias last set. */
	public static String alias;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
