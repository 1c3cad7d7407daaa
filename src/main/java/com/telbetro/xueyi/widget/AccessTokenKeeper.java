/*
 * A null context or token makes the write a no-op. Otherwise the uid, the token and its expiry
 * time go under fixed keys in a private preferences file, written synchronously through commit.
 */
package com.telbetro.xueyi.widget;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo access token in the app's preferences. */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (context == null || token == null) {
			return;
		}
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}
}
