/*
 * Reads one praise notification from JSON into public fields. Every key is required and is read
 * with a strict getter, so a missing or mistyped value throws JSONException out of the constructor
 * and no object is produced.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 * 
 */
public class MyMessageDto {

	/** 赞记录ID */
	public int praseRecordId;
	
	/** 赞评论ID */
	public int praseCommentId;
	
	/** 赞关联点ID */
	public int praseRelationId;
	
	/** 赞评论内容 */
	public String praseCommentContent;
	
	/** 赞大类型 */
	public String praseRecordType;
	
	/** 昵称 */
	public String nickname;
	
	/** 阅读状态 */
	public String readStatus;
	
	/** 时间 */
	public long time;
	
	public MyMessageDto(JSONObject json) throws JSONException {
		this.praseRecordId = json.getInt("praseRecordId");
		this.praseCommentId = json.getInt("praseCommentId");
		this.praseRelationId = json.getInt("praseRelationId");
		this.praseCommentContent = json.getString("praseCommentContent");
		this.praseRecordType = json.getString("praseRecordType");
		this.nickname = json.getString("nickname");
		this.readStatus = json.getString("readStatus");
		this.time = json.getLong("time");
	}
}
