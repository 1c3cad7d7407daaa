/*
 * Reads the URL of the uploaded image from the imgUrl key of a data object; other data shapes
 * leave it null.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 上传图片响应
*/
public class MyUploadAvatarResponse extends BaseResponses
{
	public String imgUrl;
	
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		
		if(data instanceof JSONObject)
		{
			JSONObject jsonobj = (JSONObject)data;
			imgUrl = jsonobj.getString("imgUrl");
		}
	}
}
