/*
 * Parses the feedback submission reply using only the base code and message.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;

/**  
 * 功能描述 意见反馈接口响应
*/
public class MyFacebackResponse extends BaseResponses
{
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
	}
}
