package com.telbetro.xueyi.modle.mo;

/**
 * The video handed to the player screen under "VideoMo": its account id and vid, the big and
 * first images, the title, the local file once downloaded, and whether the user may play it.
 */
public class VideoMo extends BaseMo {
	private static final long serialVersionUID = 1L;

	public int accountId;
	public String vid;
	public String bigImage;
	public String firstImage;
	public String title;
	public boolean isCanPlay;
	private String filePath;

	public VideoMo(int accountId, String vid, String bigImage, String firstImage, String title) {
		this.accountId = accountId;
		this.vid = vid;
		this.bigImage = bigImage;
		this.firstImage = firstImage;
		this.title = title;
	}

	public int getAccountId() {
		return accountId;
	}

	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getFirstImage() {
		return firstImage;
	}

	public void setFirstImage(String firstImage) {
		this.firstImage = firstImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setCanPlay(boolean isCanPlay) {
		this.isCanPlay = isCanPlay;
	}
}
