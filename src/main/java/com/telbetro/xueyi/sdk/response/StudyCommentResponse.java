/*
 * Splits a courseware comment payload into hot and ordinary comment lists. It also treats code 300
 * as success alongside 200, and isNoComment reports that case.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.CommentDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课件评论
 * 
 */
public class StudyCommentResponse extends BaseResponses {
	public List<CommentDto> hotComments;
	public List<CommentDto> comments;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			JSONObject json = (JSONObject) data;

			hotComments = new ArrayList<CommentDto>();
			comments = new ArrayList<CommentDto>();
			// Each array is optional: a missing key leaves its list empty rather than null.
			if (json.has("hot")) {
				JSONArray hotArr = json.getJSONArray("hot");
				for (int i = 0; i < hotArr.length(); i++) {
					CommentDto dto = new CommentDto(hotArr.getJSONObject(i));
					hotComments.add(dto);
				}
			}
			if (json.has("comment")) {
				JSONArray commentsArr = json.getJSONArray("comment");
				for (int i = 0; i < commentsArr.length(); i++) {
					CommentDto dto = new CommentDto(commentsArr.getJSONObject(i));
					comments.add(dto);
				}
			}
		}
	}

	/**
	 * Example: errCode 200 or 300 gives false, while 404 gives true; with 300, isNoComment also
	 * returns true.
	 */
	@Override
	public boolean isError() {
		return (errCode != 200 && errCode != 300);
	}

	public boolean isNoComment() {
		return (errCode == 300);
	}
}
