/*
 * Callback that receives the move offsets of each animation step.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public interface MoveAnimationListener {

	void onMove(float moveX, float moveY);
}
