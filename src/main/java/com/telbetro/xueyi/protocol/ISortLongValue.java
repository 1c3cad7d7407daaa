/*
 * Single getter that exposes a long sort key from implementors.
 */
package com.telbetro.xueyi.protocol;

public interface ISortLongValue {
	
	/*============================== method ================================*/
	public long getSortValue();
}
