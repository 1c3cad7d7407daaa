/*
 * Reads one image category's id and title from JSON; a missing or mistyped key makes the
 * constructor throw JSONException.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListDto {
	
	public int imgCategoryId;
	public String imgCategoryTitle;
	
	public CategoryListDto(JSONObject json) throws JSONException {
		this.imgCategoryId = json.getInt("imgCategoryId");
		this.imgCategoryTitle = json.getString("imgCategoryTitle");
	}
}
