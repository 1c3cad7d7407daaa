/*
 * Collects search results into three lists: videos, lessons and images. Each list starts empty, so
 * a caller can read it without a null check. paseData fills each one from the same-named array in
 * the data object, turning elements into the matching DTO in order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.dto.PaintImageListDto;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 搜索响应(视频、课单、图片)
 */
public class SearchResponse extends BaseResponses {
	public List<RecommendVideoDto> videos = new ArrayList<RecommendVideoDto>();
	public List<ClassBillDto> lessons = new ArrayList<ClassBillDto>();
	public List<PaintImageListDto> images = new ArrayList<PaintImageListDto>();

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		// data is an object holding the list of the searched type; absent lists stay empty.
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;
			JSONArray arr = json.optJSONArray("videos");
			// The arr != null test is part of the loop condition, so a missing key runs the loop
			// zero times. A non-object element makes getJSONObject throw, which leaves the later
			// lists unfilled.
			for (int i = 0; arr != null && i < arr.length(); i++) {
				videos.add(new RecommendVideoDto(arr.getJSONObject(i)));
			}
			arr = json.optJSONArray("lessons");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				lessons.add(new ClassBillDto(arr.getJSONObject(i)));
			}
			arr = json.optJSONArray("images");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				images.add(new PaintImageListDto(arr.getJSONObject(i)));
			}
		}
	}
}
