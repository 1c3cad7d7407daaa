// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQAuth): the session check and logout of
// the QQ login. The session is the app id's QQToken, which Tencent.loginWithOEM fills.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth(String appId) {
		token = QQToken.forApp(appId);
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.logout();
	}

	public QQToken getQQToken() {
		return token;
	}
}
