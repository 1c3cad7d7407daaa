/*
 * Parses the play-page response: video details come from a nested details object, and related
 * videos are built with RecommendVideoDto. All parsing runs in one try block, so the first missing
 * key prints a stack trace and stops, leaving the later fields at their defaults.
 */
package com.telbetro.xueyi.sdk.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放课程
 * */
public class PlayVideoDto {

	/** 在CC的user id */
	public int accountId;
	
	/** 视频标题 */
	public String title;
	
	/** 视频描述 */
	public String context;
	
	/** 视频的分类id */
	public int bvcId;
	
	/** 作者 */
	public String author;
	
	/** 封面图片地址 */
	public String big_image;
	
	/** 收藏状态 */
	public int collectStatus;
	
	/** 播放状态 */
	public String playPermission;
	
	/** 相关视频 */
	public List<RecommendVideoDto> relate;
	
	
	public PlayVideoDto(JSONObject json) {
		if (null != json) {
			try {
				// Without details, the detail fields keep their defaults, so isCanPlay returns
				// false, but relate is still read.
				if (json.has("details")) {
					JSONObject detailsJson = json.getJSONObject("details");
					this.accountId = detailsJson.getInt("account_id");
					this.title = detailsJson.getString("title");
					this.context = detailsJson.getString("context");
					this.bvcId = detailsJson.getInt("bvc_id");
					this.author = detailsJson.getString("author");
					this.big_image = detailsJson.getString("big_image");
					this.collectStatus = detailsJson.getInt("collectStatus");
					this.playPermission = detailsJson.getString("playPermission");
				}
				
				// Created before relate is read, so a missing relate key leaves an empty list
				// rather than null, and a failure partway through keeps the entries already added;
				// relate is null only when json itself is null.
				this.relate = new ArrayList<RecommendVideoDto>();
				JSONArray relateArr = json.getJSONArray("relate");
				for (int i = 0; i < relateArr.length(); i++) {
					this.relate.add(new RecommendVideoDto(relateArr.getJSONObject(i)));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Exact match on CAN_PLAY only. False when playPermission was not set from "details".
	 */
	public boolean isCanPlay(){
		return "CAN_PLAY".equals(this.playPermission);
	}
}
