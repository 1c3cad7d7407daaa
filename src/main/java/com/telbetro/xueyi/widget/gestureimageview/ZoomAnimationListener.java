/*
 * Callbacks for each zoom step around a pivot and for completion.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public interface ZoomAnimationListener {

	void onZoom(float zoom, float pivotX, float pivotY);

	void onComplete();
}
