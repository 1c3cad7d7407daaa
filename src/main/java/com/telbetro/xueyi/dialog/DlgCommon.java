/*
 * Shows a message dialog with up to two buttons. The caller passes the message and labels, sets an
 * ICallback, and receives the clicked view, after which the dialog always closes. An empty label
 * hides that button.
 */
package com.telbetro.xueyi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.StringUtils;

public class DlgCommon extends Dialog implements View.OnClickListener {
	private Activity context;
	private String strMsg;
	private String strLeft;
	private String strRight;
	private TextView msgTxt;
	private TextView rightBtn;
	private TextView leftBtn;
	private ICallback callback;

	public DlgCommon(Activity aActivity, String strMsg, String strLeft, String strRight) {
		super(aActivity, R.style.dialog);
		// Bad arguments are only logged; construction goes on regardless.
		if (aActivity == null || StringUtils.isEmpty(strMsg)) {
			LogUtil.w("DlgComment", "参数异常");
		}

		this.strMsg = strMsg;
		this.strLeft = strLeft;
		this.strRight = strRight;
		context = aActivity;
		initUI();
	}

	public void setBtnClickListener(ICallback callback) {
		this.callback = callback;
	}

	private void initUI() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dlg_common, null);
		// -2 is WRAP_CONTENT for both dimensions.
		addContentView(v, new ViewGroup.LayoutParams(-2, -2));
		setContentView(v);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is 80% of the screen, e.g. 1080 px gives 1080 * 8 / 10 = 864 px, and the content
		// behind is dimmed to 30%.
		lp.width = screenWidth * 8 / 10;
		lp.dimAmount = .3f;
		getWindow().setAttributes(lp);

		msgTxt = (TextView) v.findViewById(R.id.msg);
		rightBtn = (TextView) v.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		leftBtn = (TextView) v.findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(this);

		msgTxt.setText(strMsg);
		if (StringUtils.isEmpty(strLeft)) {
			leftBtn.setVisibility(View.GONE);
			// The divider is hidden if either label is empty, so it shows only when both buttons
			// do.
			v.findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			leftBtn.setText(strLeft);
		}
		if (StringUtils.isEmpty(strRight)) {
			rightBtn.setVisibility(View.GONE);
			v.findViewById(R.id.line).setVisibility(View.GONE);
		} else {
			rightBtn.setText(strRight);
		}

	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			// The callback gets the clicked view, so callers tell the buttons apart by
			// R.id.leftBtn or R.id.rightBtn.
			callback.callback(v);
		}
		dismiss();
	}
}
