/*
 * Parses the extras string of a push message into a record whose type field takes TYPE_VIDEO or
 * TPYE_CLASSBILL. An empty string leaves all fields at their defaults. Malformed JSON or a missing
 * key is caught and printed, and the fields read before it are kept.
 */
package com.telbetro.xueyi.sdk.dto;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送
 * */
public class JPushExtrasDto {

	/** 视频 */
	public final static int TYPE_VIDEO = 1;
	
	/** 课单 */
	public final static int TPYE_CLASSBILL = 0;
	
	/** 简介 */
	public String introduction;
	
	/** 类型 0：课单，1：视频 */
	public int type;
	
	/** id */
	public int id;
	
	/** 视频标示 */
	public String vid;
	
	/** 标题 */
	public String title;
	
	/** 封面图片地址 */
	public String bigImage;
	
	public JPushExtrasDto(String jsonStr) {
		if (!(StringUtils.isEmpty(jsonStr))) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				this.introduction = json.getString("introduction");
				this.type = json.getInt("type");
				this.id = json.getInt("id");
				this.vid = json.getString("vid");
				this.title = json.getString("title");
				// The cover address arrives under the imageUrl key.
				this.bigImage = json.getString("imageUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
