package com.telbetro.xueyi.utils;

import com.telbetro.xueyi.protocol.ISortLongValue;

import java.util.Comparator;

/**
 * Orders ISortLongValue items by their sort value, largest (newest) first.
 */
public class SortLongDESCUtils implements Comparator<ISortLongValue> {

	@Override
	public int compare(ISortLongValue lhs, ISortLongValue rhs) {
		return Long.compare(rhs.getSortValue(), lhs.getSortValue());
	}
}
