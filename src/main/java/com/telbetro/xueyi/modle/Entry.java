/*
 * Holds the data of one list or grid row, built through a chain of constructors that each add
 * fields to the one before. Setters cover the flags and counts a screen changes later. Its sort
 * value is the index field, so ordering by ISortLongValue follows whatever index the caller set,
 * which stays 0 unless setIndex is called.
 */
package com.telbetro.xueyi.modle;

import com.telbetro.xueyi.protocol.ISortLongValue;

/**
 * One row of a list or grid: an id (or a string id such as a vid), a name, an image, and the
 * flags and counts that each screen gives its own meaning (select: trial, collected, praised or
 * hidden; selectionable: downloaded; count: praises or hidden rows). Sorted by index.
 */
public class Entry implements ISortLongValue {
	private int entryId;
	private String strId;
	private String name;
	private String imgUrl;
	/**
	 * Boxed so it can be null when the constructor used takes no such value, and getLoadingImg
	 * then returns null.
	 */
	private Integer loadingImg;
	private boolean select;
	private String introduction;
	private int count;
	private int index;
	private boolean selectionable;
	private boolean isNew;
	private String title;

	public Entry(int entryId, String name) {
		this.entryId = entryId;
		this.name = name;
	}

	public Entry(int entryId, String name, boolean select, int count) {
		this(entryId, name);
		this.select = select;
		this.count = count;
	}

	public Entry(int entryId, String name, String imgUrl, Integer loadingImg) {
		this(entryId, name);
		this.imgUrl = imgUrl;
		this.loadingImg = loadingImg;
	}

	/**
	 * Entries keyed by a string id get entryId 0, so code reading such an entry should use
	 * getStrId to tell rows apart.
	 */
	public Entry(String strId, String name, String imgUrl, Integer loadingImg) {
		this(0, name, imgUrl, loadingImg);
		this.strId = strId;
	}

	public Entry(int entryId, String name, String imgUrl, Integer loadingImg, boolean select) {
		this(entryId, name, imgUrl, loadingImg);
		this.select = select;
	}

	public Entry(int entryId, String name, String imgUrl, Integer loadingImg, boolean select,
			String introduction) {
		this(entryId, name, imgUrl, loadingImg, select);
		this.introduction = introduction;
	}

	public Entry(int entryId, String name, String imgUrl, Integer loadingImg, boolean select,
			String introduction, int count) {
		this(entryId, name, imgUrl, loadingImg, select, introduction);
		this.count = count;
	}

	/**
	 * Boxes the primitive field, so the result is never null, even for entries built with a string
	 * id.
	 */
	public Integer getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public Integer getLoadingImg() {
		return loadingImg;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getIntroduction() {
		return introduction;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getSelectionable() {
		return selectionable;
	}

	public void setSelectionable(boolean selectionable) {
		this.selectionable = selectionable;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Widens the int index to long; rows given the same index compare as equal, and rows never
	 * given one all sort as 0.
	 */
	@Override
	public long getSortValue() {
		return index;
	}
}
