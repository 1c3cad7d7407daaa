/*
 * Reads and writes a few strings in private SharedPreferences: an open flag and a version in the
 * file "xueyi", and a device id in its own file "deviceId". Each save commits synchronously, and
 * each getter returns "" when nothing was saved.
 */
package com.telbetro.xueyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpDataSaveUtils {
	private static final String SP_NAME = "xueyi";
	private static final String VERSION = "version";
	private static final String DEVICEID = "deviceId";
	private static final String isOpen = "Open";
	
	public static void saveIsOpen(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only ever writes "false", so getIsOpen yields "" until this has run once, and "false"
		// after that.
		editor.putString(isOpen, "false");
		editor.commit();
	}
	
	public static String getIsOpen(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(isOpen, "");
	}

	public static void saveVersion(Context context, String version) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(VERSION, version);
		editor.commit();
	}

	public static String getVersion(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(VERSION, "");
	}

	public static void saveDeviceId(Context context, String deviceId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICEID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The id is stored under the key "version" but in the "deviceId" file, so it does not
		// overwrite the version saved in "xueyi". getDevid reads the same key.
		editor.putString(VERSION, deviceId);
		editor.commit();
	}
	
	public static String getDevid(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(DEVICEID, Context.MODE_PRIVATE);
		return sharedPreferences.getString(VERSION, "");
	}
}
