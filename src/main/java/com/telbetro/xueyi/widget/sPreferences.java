package com.telbetro.xueyi.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The older screens' stored settings and logged-in member (one preferences file).
 */
public class sPreferences {
	private SharedPreferences sp;

	public sPreferences(Context context) {
		// The file WelcomeActivity.SHARED_MAIN_XML names ("admin.xml").
		sp = context.getSharedPreferences("admin", Context.MODE_PRIVATE);
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void updateSp(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void updateSp(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void updateSp(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void updateSp(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	/** Forgets everything stored, e.g. at log out. */
	public void deleteSp() {
		sp.edit().clear().commit();
	}
}
