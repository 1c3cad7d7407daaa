/*
 * Parses a paid image download reply, reading the remaining coin balance; isNoMoney recognises the
 * insufficient-balance case by the exact message text.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 下载图片接口响应
*/
public class DownloadlImgResponse extends BaseResponses
{
	public float coin;

	// 没钱
	public boolean isNoMoney()
	{
		return errMsg().equals("余额不足，请先充值");
	}

	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		if(data instanceof JSONObject){
			JSONObject jsonobj = (JSONObject)data;
			coin = (float)jsonobj.getDouble("coin");
		}
	}
	
}
