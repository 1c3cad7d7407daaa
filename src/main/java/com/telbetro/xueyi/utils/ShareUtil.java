/*
 * Singleton that checks whether the installed WeChat client supports timeline sharing and sends
 * plain-text messages through the API object held by PBGlobal.
 */
package com.telbetro.xueyi.utils;

import com.telbetro.xueyi.common.PBGlobal;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class ShareUtil {
	private static ShareUtil shareUtil = null;

	/** APPID **/
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private ShareUtil() {

	}

	private static synchronized void syncInit() { // 静态工厂方法
		if (shareUtil == null) {
			shareUtil = new ShareUtil();
		}
	}

	public static ShareUtil getInstance() {
		// The unsynchronized first check avoids locking on every call; syncInit checks again under
		// the lock, so only one instance is made.
		if (shareUtil == null) {
			syncInit();
		}
		return shareUtil;
	}

	/** 判断WX客户端版本是否支持分享 **/
	public boolean isSupportShare() {
		// Compares the API level the client reports against a fixed minimum; a level equal to the
		// constant counts as supported.
		if (PBGlobal.getGlobal().getIwxapi().getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {// 判断WX的版本是否支持分享朋友圈
			return true;
		}
		return false;
	}

	/** 分享-message (分享至朋友圈、微信好友)//scene 分享到朋友圈1、好友0 **/
	public void wxSend(String messageText, int scene) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = messageText;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = messageText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request its transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		PBGlobal.getGlobal().getIwxapi().sendReq(req);
	}

}
