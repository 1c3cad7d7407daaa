// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse): the Weibo client's answer
// to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
