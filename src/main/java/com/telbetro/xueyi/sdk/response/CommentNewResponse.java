/*
 * Parses the newest comments from a data array into CommentDto entries, with code 300 meaning no
 * comments rather than an error.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.CommentDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 最新评论
*/
public class CommentNewResponse extends BaseResponses
{
	public List<CommentDto> comments = new ArrayList<CommentDto>();
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		 
		// The list is replaced on each parse before the type check, so a non-array data value
		// leaves an empty list instead of an earlier result.
		comments = new ArrayList<CommentDto>();
		 
			if (data instanceof JSONArray)
			{
				JSONArray jsonarry = (JSONArray)data;
				 
				 for(int i=0;i<jsonarry.length();i++){
					 JSONObject json = jsonarry.getJSONObject(i);
					 comments.add(new CommentDto(json));
				 }
			}
	}

	@Override
	public boolean isError()
	{
		return errCode != 200 && errCode !=300 ;
	}

	// 没有评论
	public boolean isNoComment()
	{

		return errCode == 300;
	}
}
