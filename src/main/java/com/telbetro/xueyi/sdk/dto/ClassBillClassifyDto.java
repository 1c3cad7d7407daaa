/*
 * Parses one lesson category and its lessons from JSON, building each lesson through ClassBillDto
 * in array order. A missing key in the category or in any lesson throws JSONException, so no
 * partly built category is returned.
 */
package com.telbetro.xueyi.sdk.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 *
 */
public class ClassBillClassifyDto {

	/** 分类ID */
	public Integer lessonCategoryId;
	
	/** 分类名称 */
	public String lessonCategoryTitle;
	
	/** 课单列表 */
	public List<ClassBillDto> lessons;

	/**
	 * Starts true for every category; the constructor never changes it.
	 */
	public boolean isHide = true;
	
	public ClassBillClassifyDto(JSONObject json) throws JSONException {
		this.lessonCategoryId = json.getInt("lessonCategoryId");
		this.lessonCategoryTitle = json.getString("lessonCategoryTitle");
		this.lessons = new ArrayList<ClassBillDto>();
		JSONArray jsonArr = json.getJSONArray("lessons");
		for (int i = 0; i < jsonArr.length(); i++) {
			this.lessons.add(new ClassBillDto(jsonArr.getJSONObject(i)));
		}
	}
}
