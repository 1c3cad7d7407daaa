/*
 * Reads a video category and its child entries from JSON, building each child through
 * StudyVideoDto in array order. A missing key in the group or in any child throws JSONException
 * out of the constructor.
 */
package com.telbetro.xueyi.sdk.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoGroupDto {

	public int bvcId;

	public String bvcTitle;

	public List<StudyVideoDto> studyVideos = new ArrayList<StudyVideoDto>();

	public StudyVideoGroupDto(JSONObject json) throws JSONException {
		bvcId = json.getInt("bvc_id");
		bvcTitle = json.getString("bvc_title");
		JSONArray videosArr = json.getJSONArray("child");
		for (int i = 0; i < videosArr.length(); i++) {
			studyVideos.add(new StudyVideoDto(videosArr.getJSONObject(i)));

		}
	}
}
