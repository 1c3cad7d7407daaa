/*
 * Reads one study video category's id, title and image URL from snake_case keys. A null object
 * yields defaults, and a missing key throws JSONException.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoDto {

	public int bvcId;

	public String bvcTitle;

	public String imageUrl;

	public StudyVideoDto(JSONObject json) throws JSONException {
		if (null != json) {
			this.bvcId = json.getInt("bvc_id");
			this.bvcTitle = json.getString("bvc_title");
			this.imageUrl = json.getString("image_url");
		}
	}
	
}
