// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): the QQ and QZone share calls. No QQ
// client or network here: a share is taken as sent (onComplete with an empty JSON object), and the
// last one stays readable for checks.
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
}
