/*
 * Reads one lesson summary from JSON; title and imgUrl are required, and a missing description
 * becomes an empty string.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课单
 *
 */
public class ClassBillDto  {

	/** 课单id */
	public int lessonId;
	
	/** 课单名称 */
	public String lessonTitle;
	
	/** 课单简介 */
	public String lessonDescription;
	
	/** 课单图片 */
	public String imgUrl;
	
	public ClassBillDto(JSONObject json) throws JSONException {
		if(json.has("lessonId")){
			this.lessonId = Integer.parseInt(json.getString("lessonId"));
		}
		// Checked after lessonId, so foreignKeyId wins when both exist; with neither, lessonId
		// stays 0. Both values are read as strings and parsed, so a non-numeric value throws
		// NumberFormatException.
		if(json.has("foreignKeyId")){
			this.lessonId = Integer.parseInt(json.getString("foreignKeyId"));
		}
		
		this.lessonTitle = json.getString("lessonTitle");
		if(json.has("lessonDescription")){
			this.lessonDescription = json.getString("lessonDescription");
		}else{
			this.lessonDescription = "";
		}
		
		this.imgUrl = json.getString("imgUrl");
	}
}
