/*
 * ORMLite-mapped row of VideoDownloadTable: one record per vid, holding two long counters, a
 * title, an image URL, an account id and a status code. VideoDownloadDAO saves, deletes and looks
 * records up by vid. isFinishDownload compares the stored status with the downloaded constant.
 */
package com.telbetro.xueyi.modle.mo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "VideoDownloadTable")
public class VideoDownloadMo extends BaseMo {

	@DatabaseField
	private long current;
	@DatabaseField
	private long total;
	@DatabaseField
	private String title;
	/**
	 * Primary key: createOrUpdate and queryDataWithId both rely on vid being set and unique.
	 */
	@DatabaseField(id = true)
	private String vid;
	@DatabaseField
	private String imgUrl;
	@DatabaseField
	private int accountId;
	@DatabaseField
	private int downStatus;
	
	/**
	 * Codes stored in downStatus. A new object holds 0, which matches none of them.
	 */
	public static int DOWNLOADING_STATUS = 1;
	public static int DOWNLOADED_STATUS = 2;
	public static int DOWNLOAD_FAILE_STATUS = 3;

	public VideoDownloadMo() {
		// ORMLite needs a no-arg constructor
	}
	
	/**
	 * Leaves current, total and downStatus at 0, so a new record starts with no counts and no
	 * status code.
	 */
	public VideoDownloadMo(String vid, String title, String imgUrl, int accountId) {
		super();
		
		this.vid = vid;
		this.title = title;
		this.imgUrl = imgUrl;
		this.accountId = accountId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public long getCurrent() {
		return current;
	}

	public void setCurrent(long current) {
		this.current = current;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getDownStatus() {
		return downStatus;
	}

	public void setDownStatus(int downStatus) {
		this.downStatus = downStatus;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	
	/**
	 * Only DOWNLOADED_STATUS (2) counts, so the downloading, failed and default 0 states all
	 * return false.
	 */
	public boolean isFinishDownload() {
		return this.getDownStatus() == DOWNLOADED_STATUS;
	}

	@Override
	public String toString() {
		return "vid=" + vid + ", current=" + current + ", total=" + total
				+ ", title=" + title + ", imgUrl=" + imgUrl + ", downStatus=" + downStatus + ", accountId=" + accountId;
	}

}
