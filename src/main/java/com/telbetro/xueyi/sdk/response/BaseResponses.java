/*
 * Parses a JSON reply of the form {code, message, data} into an error code and message, then hands
 * the data part to paseData, which subclasses override to fill their own fields. isError treats a
 * parse failure, or any code other than 200, as an error.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 基本请求响应
 */
public class BaseResponses implements IServiceResponse
{
    public int errCode;

	private String message;

	private boolean parseFailed;

	/**
	 * 初始化数据
	 */
	@Override
	public void initData(byte[] value)
	{
		try
		{
			String jsonStr = new String(value);
			JSONObject json = new JSONObject(jsonStr);

			this.errCode = json.getInt("code");

			if (json.has("message"))
				this.message = json.getString("message");
			// Data is handed on only when code is 200, so on other codes subclass fields keep
			// their defaults.
			if (json.has("data")&&errCode==200)
			    paseData(json.get("data"));
			 
		} 
		catch (JSONException e)
		{
			// Any JSONException lands here, including one thrown by a subclass's paseData, and
			// marks the reply as failed.
			parseFailed = true;
			e.printStackTrace();
		}
	}

	public BaseResponses()
	{
	}

	/**
	 * 解析其他数据
	 * param data
	 */
	protected void paseData(Object data) throws JSONException
	{
		return;
	}

	@Override
	public boolean isError()
	{
        return errCode!=200 || parseFailed;
	}

	/**
	 * 获取错误消息 
	 */
	@Override
	public String errMsg()
	{
		return message;
	}

	@Override
	public int errMsgRes()
	{
		return R.string.unknown_err;
	}
	
}
