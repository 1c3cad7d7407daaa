// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the logged-in user's profile. With
// a valid session it answers a nickname made from the session's openid; without one, an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(100030, "not logged in", "no valid QQ session"));
			return;
		}
		try {
			JSONObject info = new JSONObject();
			info.put("ret", 0);
			info.put("nickname", "QQ" + token.getOpenId().substring(0, 6));
			info.put("gender", "男");
			listener.onComplete(info);
		} catch (Exception e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}
}
