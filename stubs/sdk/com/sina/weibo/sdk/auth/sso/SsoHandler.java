// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): single sign-on through the
// Weibo client. There is no client here; the authorization completes at once with a fresh random
// uid and token valid for a day, so the client's later result (authorizeCallBack) has nothing left to finish.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L)));
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
