/*
 * Reads one lesson category's id and title for filtering; a missing or mistyped key throws
 * JSONException from the constructor.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课单筛选
 */
public class ClassBillScreeningDto {

	/** 分类ID */
	public int lessonCategoryId;
	
	/** 分类名称 */
	public String lessonCategoryTitle;
	
	public ClassBillScreeningDto(JSONObject json) throws JSONException {
		this.lessonCategoryId = json.getInt("lessonCategoryId");
		this.lessonCategoryTitle = json.getString("lessonCategoryTitle");
	}
}
