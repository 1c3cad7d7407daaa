/*
 * A focusable, screen-wide popup whose text is set with changeInfo and which shows centred over
 * the given parent view.
 */
package com.telbetro.xueyi.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetro.xueyi.R;

/** A popup over the lottery screen telling that the activity is not open (the server's message). */
public class PopActView extends PopupWindow {

	private final View parent;
	private final TextView tv_info;

	public PopActView(Context context, View parent) {
		super(LayoutInflater.from(context).inflate(R.layout.view_pop_act, null), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		this.parent = parent;
		tv_info = (TextView) getContentView().findViewById(R.id.tv_pop_act_info);
		// A background drawable, here transparent, lets outside taps and the back key dismiss the
		// popup on older Android versions.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void changeInfo(String info) {
		tv_info.setText(info);
	}

	public void showPopupWindow() {
		// Guards against showing the same popup twice.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
	}
}
