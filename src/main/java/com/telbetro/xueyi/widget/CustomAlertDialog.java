package com.telbetro.xueyi.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain alert with a title and a message (ActivityVideoGroup's details); a tap outside or back
 * closes it.
 */
public class CustomAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
