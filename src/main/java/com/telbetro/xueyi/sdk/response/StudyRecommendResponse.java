/*
 * Parses the home-page recommendation payload into three lists: pinned items, recommended videos
 * and must-see entry videos. Each section key is optional, and its list stays empty when the key
 * is absent.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程推荐
 * 
 */
public class StudyRecommendResponse extends BaseResponses {
	/**
	 * Holds mixed types in source order: ClassBillDto for LESSON items and RecommendVideoDto for
	 * VIDEO items.
	 */
	public List<Object> sticks;
	public List<RecommendVideoDto> recommend;
	public List<RecommendVideoDto> entryMustSee;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			// The lists are created only for object data, so other payloads leave them null on a
			// new instance.
			sticks = new ArrayList<Object>();
			recommend = new ArrayList<RecommendVideoDto>();
			entryMustSee = new ArrayList<RecommendVideoDto>();
			JSONObject json = (JSONObject) data;
			if (json.has("stick")) {
				JSONArray stickArr = json.getJSONArray("stick");
				for (int i = 0; i < stickArr.length(); i++) {
					JSONObject _json = stickArr.getJSONObject(i);
					// The match is exact and case-sensitive. Any other type, such as "lesson" or
					// "AUDIO", is skipped without error, so sticks can be shorter than the array.
					String type = _json.getString("type");
					if (type.equals("LESSON")) {// 课程介绍
						sticks.add(new ClassBillDto(_json));
					} else if (type.equals("VIDEO")) {// 推荐视频
						sticks.add(new RecommendVideoDto(_json));
					}
				}
			}
			if (json.has("recommend")) {
				JSONArray recommendArr = json.getJSONArray("recommend");
				for (int i = 0; i < recommendArr.length(); i++) {
					JSONObject _json = recommendArr.getJSONObject(i);
					RecommendVideoDto dto = new RecommendVideoDto(_json);
					recommend.add(dto);
				}
			}
			if (json.has("entryMustSee")) {
				JSONArray recommendArr = json.getJSONArray("entryMustSee");
				for (int i = 0; i < recommendArr.length(); i++) {
					JSONObject _json = recommendArr.getJSONObject(i);
					RecommendVideoDto dto = new RecommendVideoDto(_json);
					entryMustSee.add(dto);
				}
			}

		}
	}

}
