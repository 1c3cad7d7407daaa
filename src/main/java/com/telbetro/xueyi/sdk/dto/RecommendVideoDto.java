/*
 * Reads a video entry from JSON in which every key is optional, so absent keys simply keep their
 * defaults. It implements ISortLongValue by giving time as its sort value, and isCollect treats a
 * collectStatus of 1 as collected.
 */
package com.telbetro.xueyi.sdk.dto;

import com.telbetro.xueyi.protocol.ISortLongValue;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendVideoDto implements ISortLongValue {

	/** 在CC的user id */
	public int accountId;

	/** 视频标识 */
	public String vid;

	/** 特写封面图片地址 */
	public String bigImage;

	/** 封面图片地址 */
	public String firstImage;

	/** 视频标题 */
	public String title;
	
	/** 时间(播放、收藏、学习) */
	public long time;
	
	/** 收藏状态 */
	public int collectStatus;

	public RecommendVideoDto(JSONObject json) {
		if (null != json) {
			try {
				if(json.has("account_id")){
					this.accountId = Integer.parseInt(json.getString("account_id"));
				}
				// Overrides account_id when both exist. Both are read as strings and parsed with
				// Integer.parseInt, whose NumberFormatException is not caught by the JSONException
				// handler.
				if(json.has("foreignKeyId")){
					this.accountId = Integer.parseInt(json.getString("foreignKeyId"));
				}
				if(json.has("vid")){
					this.vid = json.getString("vid");
				}
				// bigImage is filled from the imgUrl key, not from big_image.
				if(json.has("imgUrl")){
					this.bigImage = json.getString("imgUrl");
				}
				if(json.has("first_image")){
					this.firstImage = json.getString("first_image");
				}
				if(json.has("title")){
					this.title = json.getString("title");
				}
				if(json.has("time")){
					this.time = json.getLong("time");
				}
				if(json.has("collectStatus")){
					this.collectStatus = json.getInt("collectStatus");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long getSortValue() {
		return time;
	}
	
	public boolean isCollect(){
		return (collectStatus==1);
	}
	
}
