/*
 * Callback that receives the position of a clicked item.
 */
package com.telbetro.xueyi.protocol;

public interface ShareOnitemClick {
	
	public void onItem(int position);

}
