// Stand-in for the WeChat open SDK's request base (com.tencent.mm.sdk.openapi.BaseReq).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
