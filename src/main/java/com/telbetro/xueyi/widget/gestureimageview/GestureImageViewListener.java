/*
 * Callbacks that report a gesture view's position, scale and touch coordinates.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public interface GestureImageViewListener {

	void onPosition(float x, float y);

	void onScale(float scale);

	void onTouch(float x, float y);
}
