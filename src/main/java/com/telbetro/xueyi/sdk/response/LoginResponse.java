/*
 * Parses a login reply by building a UserInfoDTO from the data object; data of any other type is
 * logged as a warning and leaves userInfo null.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 登陆响应
 */
public class LoginResponse extends BaseResponses
{
	private final String TAG = "LoginResponse";
	
	public UserInfoDTO userInfo;

	/* 解析登陆数据 */
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);		
		
		if(data instanceof JSONObject)
		{
			JSONObject jsonData = (JSONObject) data;
			userInfo = new UserInfoDTO(jsonData);
		}
		else
		{
			LogUtil.w(TAG,"json data格式不正确");
		}
	}

	@Override
	public String toString()
	{
		return "LoginResponse [ userInfo="
				+ userInfo + "]";
	}
	
	
}
