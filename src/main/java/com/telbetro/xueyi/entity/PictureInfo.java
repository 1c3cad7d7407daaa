package com.telbetro.xueyi.entity;

/**
 * One picture of the top pager: its title, size and grade as shown.
 */
public class PictureInfo {

	private String title;
	private String size;
	private String grade;

	public String getTitle() {
		return title;
	}

	public String getSize() {
		return size;
	}

	public String getGrade() {
		return grade;
	}
}
