/*
 * Reads a video collection's title, description and image URL, then turns its videoList array into
 * RecommendVideoDto entries.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoListResponse extends BaseResponses {
	public List<RecommendVideoDto> videoDtos;
	public String bvcTitle;
	public String bvcDescription;
	public String imageUrl;
	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		// The list is reset on every parse, so entries from an earlier call never carry over.
		videoDtos = new ArrayList<RecommendVideoDto>();
		if (data instanceof JSONObject && data != null) {
			JSONObject json = (JSONObject) data;
			// All four keys are required. A missing one makes getString or getJSONArray throw
			// JSONException, and fields assigned before it keep their new values.
			this.bvcTitle = json.getString("bvc_title");
			this.bvcDescription = json.getString("bvc_description");
			this.imageUrl = json.getString("image_url");
			JSONArray videoArr = json.getJSONArray("videoList");
			for (int i = 0; i < videoArr.length(); i++) {
				RecommendVideoDto dto = new RecommendVideoDto(videoArr.getJSONObject(i));
				videoDtos.add(dto);
			}
		}
	}

}
