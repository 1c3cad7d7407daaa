/*
 * Single getter that returns a string value from implementing objects.
 */
package com.telbetro.xueyi.protocol;

public interface ISortStringValue {
	
	/*================================ method ===============================*/
	public String getValue();
}
