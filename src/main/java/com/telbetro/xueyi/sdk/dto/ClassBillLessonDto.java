package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课单课程
 *
 */
public class ClassBillLessonDto {

	/** 在CC的user id */
	public int accountId;

	/** vid标识 CC */
	public String vid;

	/** 特写封面图片地址 */
	public String bigImage;

	/** 大封面图片地址 */
	public String firstImage;

	/** 视频标题 */
	public String title;

	/** 课程排序 */
	public int lessonSort;

	/** 试学 */
	public String freeTrySeeFlag;

	/**
	 * A null json leaves all defaults. A JSONException is only printed, so fields after the
	 * failing key keep their defaults.
	 */
	public ClassBillLessonDto(JSONObject json) {
		if (null != json) {
			try {
				this.accountId = json.getInt("account_id");
				this.vid = json.getString("vid");
				// Both image keys are optional and stay null when absent.
				if(json.has("big_image"))
				this.bigImage = json.getString("big_image");
				if(json.has("first_image"))
				this.firstImage = json.getString("first_image");
				this.title = json.getString("title");
				this.lessonSort = json.getInt("lessonSort");
				this.freeTrySeeFlag = json.getString("freeTrySeeFlag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the exact, case-sensitive value YES counts. A flag the constructor could not read is
	 * not YES.
	 */
	public boolean isTrySee() {
		return "YES".equals(this.freeTrySeeFlag);
	}
}
