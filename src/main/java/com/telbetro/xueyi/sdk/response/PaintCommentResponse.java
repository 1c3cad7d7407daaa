/*
 * Parses gallery detail comments and accepts two data shapes: an object with optional hot and
 * comment arrays, or a bare array treated as regular comments. Both lists are reset at the start
 * of each parse, and code 300 means no comments rather than an error.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.CommentDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 画廊详情播放页评论
*/
public class PaintCommentResponse extends BaseResponses
{
	// 热门评论
	public List<CommentDto> hotComments;

	// 普通评论
	public List<CommentDto> comments;
	
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		
		// Both lists are created before the type check, so they are non-null after any call, even
		// when data matches neither shape.
		hotComments = new ArrayList<CommentDto>();
		comments = new ArrayList<CommentDto>();
		 
			if (data instanceof JSONObject)
			{

				JSONObject jsondata = (JSONObject) data;

				// 热门适配
				if (jsondata.has("hot"))
				{
					JSONArray jsonArray = jsondata.getJSONArray("hot");
					for (int index = 0; index < jsonArray.length(); index++)
					{
						JSONObject json = jsonArray.getJSONObject(index);
						hotComments.add(new CommentDto(json));
					}
				}

				// 普通评论适配
				if (jsondata.has("comment"))
				{
					JSONArray jsonArray = jsondata.getJSONArray("comment");
					for (int index = 0; index < jsonArray.length(); index++)
					{
						JSONObject json = jsonArray.getJSONObject(index);
						comments.add(new CommentDto(json));
					}
					return;
				}
			}
			else if (data instanceof JSONArray)
			{
				// A bare array fills only the regular list, so [a, b] gives two comments and no
				// hot ones.
				JSONArray jsonArray = (JSONArray) data;
				for (int index = 0; index < jsonArray.length(); index++)
				{
					JSONObject json = jsonArray.getJSONObject(index);
					comments.add(new CommentDto(json));
				}

			}
	}

	@Override
	public boolean isError()
	{
		return errCode != 200 && errCode != 300;
	}

	// 没有评论
	public boolean isNoComment()
	{
		return errCode == 300;
	}
	
	
}
