// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). The API it makes
// stands for a WeChat client on this device: it takes the registration and keeps each request
// sent to it, in order (sent()), as WeChat would receive them.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	private static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return id != null && id.equals(appId);
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				return true;
			}
		};
	}

	public static List<BaseReq> sent() {
		return SENT;
	}
}
