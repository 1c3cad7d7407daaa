/*
 * Builds the request that posts a video comment: the constructor stores the member id, account id
 * and text, validateParams rejects the request when any of them is null, and getEntity packs them
 * into a JSON body for the fixed comment URL.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 请求视频评论
*/
public class VideoCommentRequest extends BaseRequest
{
	private Integer memberId;
	private Integer accountId;
	private String content;
	
	public VideoCommentRequest(Integer memberId, Integer accountId, String content)
	{
		super();
		this.memberId = memberId;
		this.accountId = accountId;
		this.content = content;
	}

	@Override
	public String getURL()
	{
		return "http://www.app.example/Api/user/tocomment";
		
	}
	
	@Override
	public boolean validateParams()
	{
		return memberId!=null
				&&accountId!=null
				&&content!=null;
	}

	/** 目前格式为json*/ 
	@Override
	public Object getEntity()
	{
		JSONObject json = new JSONObject();

		try
		{
			json.put("member_id",memberId);
			json.put("account_id",accountId);
			// The text passes through CodeUtils.transcoding before it goes into the body, while
			// both ids are put as given.
			json.put("content",CodeUtils.transcoding(content));
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
