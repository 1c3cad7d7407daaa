/*
 * Reads the id and text of a newly posted comment from the comment_id and content keys of a data
 * object; other data shapes leave both at their defaults.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 课堂评论响应
*/
public class ClassBillTocommentResponse extends BaseResponses
{

	public int commentId;
	public String content;

	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		if(data instanceof JSONObject){
			JSONObject jsonobj = (JSONObject)data;
			this.commentId = jsonobj.getInt("comment_id");
			this.content = jsonobj.getString("content");
		}
	}
	
}
