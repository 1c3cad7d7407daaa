// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the login session of one app id,
// shared by that app's QQAuth and Tencent objects. A login gives a fresh random openid and token.
package com.tencent.connect.auth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QQToken {
	private static final Map<String, QQToken> TOKENS = new HashMap<String, QQToken>();

	private String openId;
	private String accessToken;

	public static synchronized QQToken forApp(String appId) {
		QQToken token = TOKENS.get(appId);
		if (token == null) {
			token = new QQToken();
			TOKENS.put(appId, token);
		}
		return token;
	}

	public void login() {
		openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		accessToken = UUID.randomUUID().toString().replace("-", "");
	}

	public void logout() {
		openId = null;
		accessToken = null;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
