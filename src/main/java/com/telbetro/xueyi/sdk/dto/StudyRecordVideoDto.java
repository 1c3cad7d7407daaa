package com.telbetro.xueyi.sdk.dto;

import com.telbetro.xueyi.protocol.ISortLongValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordered by time through getSortValue.
 */
public class StudyRecordVideoDto implements ISortLongValue {

	/** 在CC的user id */
	public int accountId;

	/** 视频标识 */
	public String vid;

	/** 图片地址 */
	public String firstImage;

	/** 视频标题 */
	public String title;
	
	/** 时间(播放、收藏、学习) */
	public long time;
	
	/** 课程id */
	public int lessonId;
	
	/** 试学 */
	public String freeTrySeeFlag;

	/**
	 * All keys are required, and they are read in this order. A missing "freeTrySeeFlag", for
	 * example, leaves the flag null and time and lessonId at 0.
	 */
	public StudyRecordVideoDto(JSONObject json) {
		if (null != json) {
			try {
				this.accountId = json.getInt("account_id");
				this.vid = json.getString("vid");
				this.firstImage = json.getString("first_image");
				this.title = json.getString("title");
				this.freeTrySeeFlag = json.getString("freeTrySeeFlag");
				this.time = json.getLong("time");
				this.lessonId =  json.getInt("lessonId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public long getSortValue() {
		return time;
	}
	
	/**
	 * Exact, case-sensitive match on YES; a flag the constructor could not read is not YES.
	 */
	public boolean isTrySee(){
		return "YES".equals(freeTrySeeFlag);
	}
	
}
