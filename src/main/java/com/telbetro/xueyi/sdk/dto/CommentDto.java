/*
 * Carries one user comment, built either from given values or from a JSON object. The JSON
 * constructor reads the fields in sequence inside one try block. A missing key stops parsing at
 * that point and prints the stack trace instead of throwing, so that field and every later one
 * keep their defaults. A null object leaves all fields at their defaults.
 */
package com.telbetro.xueyi.sdk.dto;

import com.telbetro.xueyi.sdk.protocol.ApiMacro;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDto {

	//评论ID
	public int commentId;
	//评论用户ID
	public int memberId;
	//评论内容
	public String content;
	//点赞数
	public int praise;
	//用户昵称
	public String nickName;
	//用户个性签名
	public String custom;
	//用户头像
	public String avatar;
	//点赞状态
	public int praiseStatus;
	

	public CommentDto(int commentId, int memberId, String content, int praise, String nickName, String custom,String avatar,int praiseStatus) {
		this.commentId = commentId;
		this.memberId = memberId;
		this.content = content;
		this.praise = praise;
		this.nickName = nickName;
		this.custom = custom;
		this.avatar = avatar;
		this.praiseStatus = praiseStatus;
	}
	
	public CommentDto(JSONObject json) {
		if (null != json) {
			try {
				this.commentId = json.getInt("comment_id");
				this.memberId = json.getInt("member_id");
				this.content = json.getString("content");
				this.praise = json.getInt("praise");
				this.nickName = json.getString("nickname");
				this.custom = json.getString("custom");
				this.avatar = json.getString("avatar");
				// Treats the server value as a relative path on the app server.
				this.avatar = "http://" + ApiMacro.SERVER_IP + "/" + this.avatar;
				this.praiseStatus = json.getInt("praiseStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
