/*
 * Holds app-wide session state in a singleton created on first use: the application context, the
 * WeChat API handle, the device id and the logged-in user. The user is backed by UserDAO and the
 * device id by SpDataSaveUtils. setAppContext must run first, since WeChat registration and the
 * device-id lookup both use that context.
 */
package com.telbetro.xueyi.common;

import android.content.Context;
import android.os.Handler;

import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.utils.SpDataSaveUtils;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.WechatSetting;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PBGlobal {
	private static PBGlobal instance;
	private boolean isLogin;
	private Context appContext;
	private UserMo curUser;
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public WechatSetting wechatSetting;

	/**
	 * 是否开启log显示
	 */
	public static boolean isDebuge = false;
	public static int VIDEO_BIT_RATE = 3;

	private String deviceId = "";

	private PBGlobal() {
	}

	public String getDeviceId() {
			// Reads preferences only while the cached id is empty; once non-empty it is served
			// from memory.
			if(StringUtils.isEmpty(deviceId)){
				deviceId = SpDataSaveUtils.getDevid(appContext);
			}
			return deviceId;
	}

	public void setDeviceId(String deviceId){
		SpDataSaveUtils.saveDeviceId(appContext,deviceId);
		this.deviceId = deviceId;
	}

	public void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID);

		// 将该app注册到微信
		api.registerApp(APP_ID);
	}

	public IWXAPI getIwxapi() {
		return api;
	}


	public static PBGlobal getGlobal() {
		if (instance == null) {
			instance = new PBGlobal();
		}
		return instance;
	}

	public boolean isLogin() {
		// A user held in memory or stored in UserDAO counts as logged in; otherwise the flag set
		// by setLogin decides.
		if (getCurUser() == null) {
			return false || isLogin;
		} else {
			return true;
		}
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public void init() {
		Handler handler = new Handler();
		// The download manager is created 5000 ms after init, on the thread whose looper backs
		// this Handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				VideosDownloadManage.getManager();
			}
		}, 5000);
	}

	public UserMo getCurUser() {
		// A null query result is not cached, so each later call queries again until a user is
		// stored.
		if (curUser == null) {
			curUser = UserDAO.queryUser();
		}
		return curUser;
	}

	public void setCurUser(UserMo curUser) {
		// Null means logout: the cache is cleared and all stored user data is removed.
		if (curUser != null) {
			this.curUser = curUser;
			UserDAO.addOrUdpdateData(curUser);
		} else {
			this.curUser = null;
			UserDAO.removdeAllData();
		}

	}

	public Context getAppContext() {
		return appContext;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
		regToWx(appContext);
	}

}
