/*
 * Offers download-image and send-email actions plus cancel in a full-width dialog. Every button,
 * cancel included, passes its view to the ICallback and then closes the dialog, so callers must
 * ignore R.id.cancel themselves.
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

public class DlgImageDownload extends Dialog implements View.OnClickListener {
	private Activity context;
	private ICallback callback;

	public DlgImageDownload(Activity aActivity) {
		super(aActivity, R.style.dialog);
		context = aActivity;
		initUI();
	}

	public void setCallBack(ICallback callBack) {
		this.callback = callBack;
	}

	private void initUI() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_image_download, null);
		addContentView(v, new ViewGroup.LayoutParams(-1, -2));
		setContentView(v);
		v.findViewById(R.id.download_image).setOnClickListener(this);
		v.findViewById(R.id.send_email).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			// Callers tell actions apart by the view id: R.id.download_image, R.id.send_email or
			// R.id.cancel.
			callback.callback(v);
		}
		dismiss();
	}
}
