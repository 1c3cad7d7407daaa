/*
 * Sends a web-page message (link, title and description) to WeChat through the shared IWXAPI. It
 * goes either to a chat (the session scene) or to Moments (the timeline scene). The two public
 * send methods differ only in the scene they pass.
 */
package com.telbetro.xueyi.utils;

import android.content.Context;

import com.telbetro.xueyi.common.PBGlobal;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares a web page to WeChat friends or Moments through the API that PBGlobal registered.
 */
public class WechatSetting {
	private IWXAPI api;

	public WechatSetting(Context context) {
		// The API object is not created here; it comes already registered from PBGlobal.
		api = PBGlobal.getGlobal().getIwxapi();
	}

	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}

	public void sendUrlToWeiXin(String url, String title, String description, String imgUrl, Context context) {
		send(url, title, description, SendMessageToWX.Req.WXSceneSession);
	}

	public void sendUrlToPYQ(String url, String title, String description, String imgUrl, Context context) {
		send(url, title, description, SendMessageToWX.Req.WXSceneTimeline);
	}

	private void send(String url, String title, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A per-request label taken from the current time in milliseconds, which WeChat returns
		// with its response.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
