/*
 * Runs the splash screen: it stores the device id, asks the server whether a newer app version
 * exists, and from the answer either offers an update dialog or, after a two-second delay, opens
 * the guide or the main screen. Control flows from onCreate's HTTP request to responseResult or
 * responseFailure, then through gotoActivity or the dialog's right button into mHandler, whose
 * message starts the next activity and finishes this one. Pending messages are dropped in
 * onDestroy so a delayed switch cannot fire after the screen is gone.
 */
package com.telbetro.xueyi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.CheckUpdateRequest;
import com.telbetro.xueyi.sdk.response.CheckUpdateReponse;
import com.telbetro.xueyi.utils.BitmapUtil;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.SpDataSaveUtils;
import com.telbetro.xueyi.utils.VersionUtil;

/**
 * 启动页
 * 
 */
public class WelComeActivity extends ActivityBase  {


	private Context context = this;
	private static final int SWITCH_MAIN = 1000;
	private static final int SWITCH_GUIDACTIVITY = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		View v = this.findViewById(R.id.welcome_view);
		v.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(
				getApplicationContext(), R.drawable.welcome)));

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		PBGlobal.getGlobal().setDeviceId(tm.getDeviceId());

		CheckUpdateRequest request = new CheckUpdateRequest(VersionUtil.getVersionName(context));
		// This activity is passed as the listener, so the reply arrives in responseResult, or in
		// responseFailure if the request fails.
		HttpEngine.getEngine().executeHttp(this, request, CheckUpdateReponse.class, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 判断是否是第一次打开本应用
	 */
	private boolean isFirstEnter(String className) {
		// The class name is only checked for being non-null and non-empty; a missing context or
		// name counts as not a first entry.
		if (context == null || className == null|| "".equalsIgnoreCase(className))
			return false;

		String string = SpDataSaveUtils.getIsOpen(context);
		// Any stored value other than "false", in any letter case, is treated as a first entry.
		if (string.equalsIgnoreCase("false"))
			return false;

		return true; 
	}

	private void showUpdateDlg(String serVersion, final String url) {
		DlgCommon dlg = new DlgCommon(this, "发现新版本，版本号为：v" + serVersion,"确定更新", "取消");
		dlg.setCanceledOnTouchOutside(false);
		dlg.setBtnClickListener(new ICallback() {
			
			@Override
			public void callback(Object o) {
				View v = (View) o;
				// The left button opens the download URL in a viewer; only the right button
				// schedules the switch to the next screen.
				if(v.getId() == R.id.leftBtn) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						LogUtil.e("ActivityMySetting", e.getMessage());
					}
				} else if(v.getId() == R.id.rightBtn) {
					// Inside the callback this names the anonymous listener, which is enough
					// because isFirstEnter only needs a non-empty name.
					boolean flag = isFirstEnter(this.getClass().getName());
					boolean isSame =VersionUtil.getVersionName(context).equals(SpDataSaveUtils.getVersion(context));
					if (!flag && isSame)
						mHandler.sendEmptyMessageDelayed(SWITCH_MAIN,2000);
					else
						mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY,2000);
				}	
				
			
			}
		});
		dlg.show();
	}
	
	private void gotoActivity() {
		boolean flag = isFirstEnter(this.getClass().getName());
		boolean isSame =VersionUtil.getVersionName(context).equals(SpDataSaveUtils.getVersion(context));
		// The main screen needs both conditions; after an upgrade the stored version differs from
		// the installed one, so the guide shows again even if it was opened before.
		if (!flag && isSame)
			mHandler.sendEmptyMessageDelayed(SWITCH_MAIN,2000);
		else
			mHandler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY,2000);
	}

	// 控制欢迎界面的停留时间
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SWITCH_MAIN:
				Intent intent = new Intent();
				intent.setClass(WelComeActivity.this, ActivityMain.class);
				context.startActivity(intent);
				finish();
				break;
			case SWITCH_GUIDACTIVITY:
				Intent intents = new Intent();
				intents.setClass(WelComeActivity.this, GuideActivity.class);
				context.startActivity(intents);
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response instanceof CheckUpdateReponse) {
			CheckUpdateReponse resp = (CheckUpdateReponse)response;
			// An up-to-date reply goes straight to routing; otherwise the server's version id and
			// download URL feed the update dialog.
			if(resp.isAlearyNew()) {
				gotoActivity();
			} else {
				showUpdateDlg(resp.versionId, resp.versionUploadUrl);
			}
		}
	}
	
	@Override
	public void responseFailure() {
		super.responseFailure();
		// A failed check still routes onward, so the splash screen does not stall when the network
		// is down.
		gotoActivity();
	}

}
