package com.telbetro.xueyi.utils;

import android.util.Log;

import com.telbetro.xueyi.common.PBGlobal;

/**
 * Log output; the debug lines only while PBGlobal.isDebuge is on.
 */
public class LogUtil {
	public static void sysout(String tag, String msg) {
		if (PBGlobal.isDebuge) {
			System.out.println(tag + ": " + msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
