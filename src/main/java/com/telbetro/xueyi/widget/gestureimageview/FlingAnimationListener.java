/*
 * FlingAnimation calls onMove for each step and onComplete when the fling stops.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public interface FlingAnimationListener {

	public void onMove(float moveX, float moveY);

	public void onComplete();
}
