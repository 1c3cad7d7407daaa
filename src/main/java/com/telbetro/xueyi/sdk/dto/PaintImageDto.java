/*
 * Holds one paint image's details, built from id, title and URL alone or from full JSON, and is
 * Serializable so the whole object can be passed on. The praise and collect states are ints in
 * which 1 means set, and the boolean accessors convert them.
 */
package com.telbetro.xueyi.sdk.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintImageDto implements Serializable{

	private static final long serialVersionUID = 1L;

	public int imgId;
	
	public String imgTitle;
	
	public int imgCoin;
	
	public String imgAuthor;
	
	public String imgUrlSD;
	
	public int imgsizeSD;
	
	public int imgsizeHD;
	
	public int imgCollectNum;
	
	public int collectStatus;
	
	public int praiseStatus;
	
	public int imgPraiseNum;

	public int commentNum;
	
	/**
	 * Leaves coin, author, sizes, counts and both statuses at 0 or null, so isPraise and isCollect
	 * return false.
	 */
	public PaintImageDto(int imgId,String imgTitle,String imgUrlSD) {
		this.imgId = imgId;
		this.imgTitle = imgTitle;
		this.imgUrlSD = imgUrlSD;
	}
	
	public PaintImageDto(JSONObject json) throws JSONException {
		// A null object yields all defaults; otherwise every key except imgPraiseNum and
		// commentNum is required and throws JSONException when absent.
		if (null != json) {
			this.imgId = json.getInt("imgId");
			this.imgTitle = json.getString("imgTitle");
			this.imgCoin = json.getInt("imgCoin");
			this.imgAuthor = json.getString("imgAuthor");
			this.imgUrlSD = json.getString("imgUrlSD");
			this.imgsizeSD = json.getInt("imgsizeSD");
			this.imgsizeHD = json.getInt("imgsizeHD");
			this.imgCollectNum = json.getInt("imgCollectNum");
			this.collectStatus = json.getInt("collectStatus");
			this.praiseStatus = json.getInt("praiseStatus");
			if (json.has("imgPraiseNum")) {
				this.imgPraiseNum = json.getInt("imgPraiseNum");
			}
			if (json.has("commentNum")) {
				this.commentNum = json.getInt("commentNum");
			}
			
		}
	}

	public boolean isPraise() {
		return (this.praiseStatus==1);
	}
	
	public void setPraise(boolean isPraise) {
		// Writes only 1 or 0, replacing any other status value the server sent.
		this.praiseStatus = isPraise?1:0;
	}
	
	public boolean isCollect(){
		return (this.collectStatus == 1);
	}
	
}
