// Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.IWXAPI): the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
