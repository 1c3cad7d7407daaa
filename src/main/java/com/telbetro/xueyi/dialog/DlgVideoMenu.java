/*
 * Offers collect or uncollect, download and cancel for a video. Every button passes its view to
 * the ICallback and then closes the dialog.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;

public class DlgVideoMenu extends Dialog implements View.OnClickListener {
	private Activity context;
	private ICallback callback;
	/**
	 * True when the video is already collected; it picks the label for the collect button.
	 */
	private boolean isCollect;

	public DlgVideoMenu(Activity aActivity, boolean isCollect) {
		super(aActivity, R.style.dialog);
		this.context = aActivity;
		this.isCollect = isCollect;
		initUI();
	}

	public void setCallBack(ICallback callBack) {
		this.callback = callBack;
	}

	private void initUI() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_video_menu, null);
		addContentView(v, new ViewGroup.LayoutParams(-1, -2));
		setContentView(v);
		TextView tv = (TextView) v.findViewById(R.id.collect);
		tv.setOnClickListener(this);
		// The id stays R.id.collect in both states, so the caller must track whether the click
		// means collect or uncollect.
		tv.setText(isCollect ? "取消收藏" : "收藏");
		v.findViewById(R.id.download).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.callback(v);
		}
		dismiss();
	}
}
