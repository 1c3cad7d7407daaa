/*
 * Base screen for the app's activities: it supplies a main-thread handler that forwards every
 * message to an overridable hook, one blocking loading dialog, and empty click and HTTP-result
 * callbacks for subclasses to override. Subclasses must call through to onCreate so the window
 * keeps pan mode and the shared global gets the application context.
 */
package com.telbetro.xueyi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;

public class ActivityBase extends FragmentActivity implements
		View.OnClickListener, HttpEngine.HttpRequestListener {

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerMsg(msg);
		}
	};
	
	/**
	 * Does nothing by default; subclasses override it to handle messages posted through
	 * getHandler().
	 */
	public void handlerMsg(Message msg) {
		
	}
	
	public Handler getHandler() {
		return handler;
	}


	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//键盘弹出时平移窗口
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The application context, not the activity, is stored, so the shared global does not hold
		// on to this screen.
		PBGlobal.getGlobal().setAppContext(getApplicationContext());
	}

	private ProgressDialog loading;
	// 显示加载中，wait dialog
	public void showLoading() {
		// The dialog is built and shown only while loading is null; dismissLoading clears
		// it.
		if(loading == null) {
			loading = new ProgressDialog(this);
			loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loading.setCancelable(false);
			loading.setCanceledOnTouchOutside(false);
			loading.setMessage(getResources().getString(R.string.loading));
			loading.show();
		}

	}
	
	/**
	 * The field is cleared even when the dialog is not showing, so the next showLoading builds a
	 * fresh dialog.
	 */
	public void dismissLoading() {
		if(loading != null&&loading.isShowing()) {
			loading.dismiss();
			loading.cancel();
		}
		loading = null;
	}

	@Override
	public void responseResult(IServiceResponse response) {
	}

	@Override
	public void responseFailure() {
	}

}
