/*
 * A single Handler bound to the main looper, so any thread can show a toast by posting it there.
 */
package com.telbetro.xueyi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whichever thread asks.
 */
public class LeHandler extends Handler {
	private static LeHandler instance;

	private LeHandler() {
		super(Looper.getMainLooper());
	}

	/**
	 * synchronized so that two threads calling this first can't create two instances.
	 */
	public static synchronized LeHandler getInstance() {
		if (instance == null) {
			instance = new LeHandler();
		}
		return instance;
	}

	public void toastShow(final Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		post(new Runnable() {
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void toastShow(Context context, int resId) {
		if (context != null) {
			// The string is resolved on the calling thread; only the toast itself is posted.
			toastShow(context, context.getString(resId));
		}
	}
}
