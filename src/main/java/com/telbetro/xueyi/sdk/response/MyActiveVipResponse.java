/*
 * Parses the VIP activation reply using only the base code and message.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;

/**  
 * 功能描述 激活vip接口响应
*/
public class MyActiveVipResponse extends BaseResponses
{

	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
	}
	
}
