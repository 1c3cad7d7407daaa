package com.telbetro.xueyi.modle;

import java.util.List;

/**
 * A titled group of entries (a day, a category, hot or new comments); the list is the caller's own.
 */
public class EntryGroup {
	private int groupId;
	private String groupName;
	private List<Entry> entrys;

	public EntryGroup(int groupId, String groupName, List<Entry> entrys) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.entrys = entrys;
	}

	public EntryGroup(String groupName, List<Entry> entrys) {
		this(0, groupName, entrys);
	}

	public int getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public List<Entry> getEntrys() {
		return entrys;
	}
}
