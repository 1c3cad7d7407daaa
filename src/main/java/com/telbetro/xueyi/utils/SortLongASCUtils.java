package com.telbetro.xueyi.utils;

import com.telbetro.xueyi.protocol.ISortLongValue;

import java.util.Comparator;

/**
 * Orders ISortLongValue items by their sort value, smallest first.
 */
public class SortLongASCUtils implements Comparator<ISortLongValue> {

	@Override
	public int compare(ISortLongValue lhs, ISortLongValue rhs) {
		return Long.compare(lhs.getSortValue(), rhs.getSortValue());
	}
}
