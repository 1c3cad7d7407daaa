/*
 * One step on a GestureImageView: takes a time value and returns a flag.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public interface Animation {

	public boolean update(GestureImageView view, long now);
}
