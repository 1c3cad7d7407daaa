/*
 * Shows a full-width dialog offering to pick an avatar image. Only the get-image button reports to
 * the ICallback, while cancel just closes the dialog.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;

public class DlgGetAvatarImage extends Dialog implements View.OnClickListener {
	private Activity context;
	private ICallback callback;

	public DlgGetAvatarImage(Activity aActivity) {
		super(aActivity, R.style.dialog);
		context = aActivity;
		initUI();
	}

	public void setCallBack(ICallback callBack) {
		this.callback = callBack;
	}

	private void initUI() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_get_avatar, null);
		// -1 is MATCH_PARENT, so the content spans the dialog width while its height wraps.
		addContentView(v, new ViewGroup.LayoutParams(-1, -2));
		setContentView(v);

		v.findViewById(R.id.get_image).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_image:
			if (callback != null) {
				callback.callback(v);
			}
			break;

		default:
			break;
		}
		// Dismiss runs after the callback for every click, including get_image.
		dismiss();
	}
}
