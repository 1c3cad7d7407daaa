// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): the QQ and QZone share calls and the QQ
// login. No QQ client or network here: a share is taken as sent (onComplete with an empty JSON object),
// and the last one stays readable for checks; a login is granted with a fresh random openid and token
// (the app id's QQToken, which QQAuth reads).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
	/** The last share handed over: "QQ" or "QZONE", and its parameters. */
	public static String lastShareTarget;
	public static Bundle lastShareParams;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("QZONE", params, listener);
	}

	private void share(String target, Bundle params, IUiListener listener) {
		lastShareTarget = target;
		lastShareParams = params;
		if (listener != null) {
			listener.onComplete(new JSONObject());
		}
	}

	public void loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		com.tencent.connect.auth.QQToken token = com.tencent.connect.auth.QQToken.forApp(appId);
		token.login();
		try {
			listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.getOpenId())
					.put("access_token", token.getAccessToken()).put("expires_in", 7776000));
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
