/*
 * Reads whether a video is encrypted from a reply with its own shape: an error field and a data
 * array whose first element holds seed. It bypasses the base code and message parsing.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 获取视频信息响应
 */

public class GetVidInfoResponse extends BaseResponses
{

	public boolean isEncryption;

	@Override
	public void initData(byte[] value)
	{
		
		String jsonStr = new String(value);
		
		try
		{
			JSONObject jsonobj = new JSONObject(jsonStr);
			this.errCode = 0;
			int iserror = jsonobj.getInt("error");

			if (iserror != 0)
			{
				isEncryption = false;
				return;
			}
			
			JSONArray array = jsonobj.getJSONArray("data");
			JSONObject jsondata = array.getJSONObject(0);
			int seed = jsondata.getInt("seed");

			// Only seed 1 counts as encrypted; any other seed, or a nonzero error field, leaves
			// isEncryption false.
			if (seed == 1)
				isEncryption = true;
			else
				isEncryption = false;


		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
