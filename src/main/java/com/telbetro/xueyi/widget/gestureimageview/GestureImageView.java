/*
 * Draws its drawable through a single Matrix. fit resets that matrix so the whole image sits
 * centred in the view whenever the drawable or the size changes, and gestures then post-multiply
 * scales and translations onto it. Touches go first to the scale detector and, while no pinch is
 * in progress, to the gesture detector. zoomBy clamps the zoom between the fit scale and five
 * times it, and every change passes through moveBy, which keeps the image either filling or
 * centred on each axis. A fling runs frame by frame through animate until the animation reports it
 * is done or a new touch clears it.
 */
package com.telbetro.xueyi.widget.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image that fits itself to the view and can then be pinched (1x to 5x), dragged, flung and
 * double-tapped (2x / back). A single tap clicks the view.
 */
public class GestureImageView extends ImageView {
	private static final float MAX_SCALE = 5f;
	/**
	 * Only ever receives uniform scales and translations, so its X scale value is the image's
	 * zoom.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * Scale at which the whole image fits; it is both the lower zoom limit and the double-tap
	 * return target.
	 */
	private float fitScale = 1f;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private Animation animation;
	private long lastFrame;

	public GestureImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, because the frame runnable sees null and
				// stops rescheduling.
				animation = null;
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// More than 1% above the fit scale, a double tap returns to fit; otherwise it
				// doubles the scale. E.g. with fitScale 0.5, a tap at 0.5 zooms to 1.0, and at 1.0
				// the factor 0.5/1.0 brings it back to 0.5.
				zoomBy(currentScale() > fitScale * 1.01f ? fitScale / currentScale() : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX and distanceY point against the finger's motion, so they are negated
				// to move the image with the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float moveX, float moveY) {
						moveBy(moveX, moveY);
					}

					@Override
					public void onComplete() {
					}
				});
				animate(fling);
				return true;
			}
		});
	}

	private void animate(Animation a) {
		animation = a;
		// Start time, so that the first frame gets a real elapsed time.
		lastFrame = SystemClock.uptimeMillis();
		postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (animation == null) {
					return;
				}
				long now = SystemClock.uptimeMillis();
				// update receives the milliseconds since the previous frame and returns true to
				// continue; lastFrame advances only when another frame is scheduled.
				if (animation.update(GestureImageView.this, now - lastFrame)) {
					lastFrame = now;
					postOnAnimation(this);
				} else {
					animation = null;
				}
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Scales the image to fit the view and centres it. */
	private void fit() {
		Drawable d = getDrawable();
		// Before layout the width is 0, and a drawable without an intrinsic size can't be fitted;
		// onSizeChanged calls fit again once the view is measured.
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// The smaller ratio keeps the whole image visible, e.g. a 1000x500 image in a 500x500 view
		// gets 0.5, then a 125-pixel vertical offset centres its 250-pixel height.
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
				(getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float px, float py) {
		// Clamps the resulting scale to [fitScale, 5*fitScale], then turns it back into a relative
		// factor; e.g. at fitScale 1, zoom 4.5 and factor 1.5, the target is 5 and f is about
		// 1.11.
		float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE, currentScale() * factor));
		float f = target / currentScale();
		matrix.postScale(f, f, px, py);
		// A zero move just re-applies the edge correction after scaling around the focus point.
		moveBy(0, 0);
	}

	/** Moves the image, keeping it over the view: centred along an axis where it is smaller. */
	private void moveBy(float dx, float dy) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		matrix.postTranslate(dx, dy);
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		// An image narrower than the view is centred; a wider one has any gap at its left or right
		// edge closed, e.g. left at 30 shifts it by -30. fixY applies the same rule vertically.
		float fixX = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
				: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
		float fixY = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
				: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
		matrix.postTranslate(fixX, fixY);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always consumes the event, so the later moves of the gesture keep arriving.
		return true;
	}
}
