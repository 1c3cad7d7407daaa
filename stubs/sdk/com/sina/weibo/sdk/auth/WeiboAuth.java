// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WeiboAuth): the app's authorization info.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
