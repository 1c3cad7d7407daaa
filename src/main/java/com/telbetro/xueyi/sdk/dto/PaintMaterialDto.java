/*
 * Reads one material category from JSON. The id, title and image URL are required, while num is
 * optional and stays 0 when absent.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintMaterialDto {
	
	public int imgCategoryId;
	
	public String imgCategoryTitle;
	
	public String imgUrl;
	
	public int num;
	
	public PaintMaterialDto(JSONObject json) throws JSONException {
		this.imgCategoryId = json.getInt("imgCategoryId");
		this.imgCategoryTitle = json.getString("imgCategoryTitle");
		this.imgUrl = json.getString("imgUrl");
		if(json.has("num")){
			this.num = json.getInt("num");
		}
	}

}
