/*
 * Reads the id, title and imgUrlSD of one paint image from JSON; a missing or mistyped key throws
 * JSONException.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintImageListDto {
	
	
	public int  imgId;

	public String imgTitle;
	
	public String imgUrlSD;
	
	public PaintImageListDto(JSONObject json) throws JSONException {
		this.imgId = json.getInt("imgId");
		this.imgTitle = json.getString("imgTitle");
		this.imgUrlSD = json.getString("imgUrlSD");
	}
}
