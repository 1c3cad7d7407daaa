/*
 * Mutable bean holding teacherId, pjName, authorName, imageUrl and coin as strings, with only
 * getters and setters. It sets no defaults and does no validation, so an unset field reads as
 * null.
 */
package com.telbetro.xueyi.entity;

public class PingJuanInfo {

	private String teacherId;
	private String pjName;
	private String authorName;
	private String imageUrl;
	private String coin;
	

	/**
	 * coin is kept as a String, so any numeric parsing is up to the caller.
	 */
	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getPjName() {
		return pjName;
	}

	public void setPjName(String pjName) {
		this.pjName = pjName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
