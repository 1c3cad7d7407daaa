/*
 * Multiplies dp by the display density and adds 0.5 so the int cast rounds: 10 dp at density 1.5
 * gives 15 px.
 */
package com.telbetro.xueyi.widget;

import android.content.Context;

/** Converts density-independent pixels to screen pixels. */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
