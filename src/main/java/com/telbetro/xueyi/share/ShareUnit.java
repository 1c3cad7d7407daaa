/*
 * Carries the four share values as plain fields with getters and setters. Every field starts null
 * and nothing checks them, so the caller sets each one it needs.
 */
package com.telbetro.xueyi.share;

/**
 * What a share sends: title, summary, link and image.
 */
public class ShareUnit {
	private String imageUrl;
	private String summary;
	private String title;
	private String url;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
