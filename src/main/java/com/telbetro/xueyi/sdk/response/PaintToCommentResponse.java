/*
 * Reads the id and text of a posted comment from a JSON object. getInt and getString throw
 * JSONException if comment_id or content is missing.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintToCommentResponse extends BaseResponses {

	public int commentId;
	public String content;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			commentId = json.getInt("comment_id");
			content = json.getString("content");
		}
	}

}
