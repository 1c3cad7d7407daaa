// Stand-in for the PhotoView library (uk.co.senab.photoview.PhotoViewAttacher) in the form the
// older BigPhotoActivity calls it: the image fits the view; pinch zooms, a double tap zooms in or
// back, a drag moves the zoomed image, and a single tap reports to OnSingleTouchListener.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnSingleTouchListener {
		void onSingleTouch(float x, float y);
	}

	private final ImageView imageView;
	private final Matrix base = new Matrix();
	private final Matrix zoom = new Matrix();
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaler;
	private OnSingleTouchListener onSingleTouchListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		gestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (onSingleTouchListener != null) {
					onSingleTouchListener.onSingleTouch(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap here doubles the zoom at the tapped point, or resets it once zoomed
				// in. PhotoView instead steps through its medium and maximum scales.
				if (getScale() > 1.01f) {
					zoom.reset();
				} else {
					zoom.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// This stub does not check the image's edges, so a drag moves the zoomed image any
				// distance. PhotoView stops a drag where the image's edge meets the view's edge.
				zoom.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		scaler = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float f = Math.max(1f, Math.min(3f, getScale() * d.getScaleFactor())) / getScale();
				zoom.postScale(f, f, d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				apply();
			}
		});
		apply();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		onSingleTouchListener = listener;
	}

	/** The zoom over the fitted image: 1 to 3. */
	private float getScale() {
		float[] v = new float[9];
		zoom.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		return true;
	}

	private void apply() {
		Drawable d = imageView.getDrawable();
		int w = imageView.getWidth(), h = imageView.getHeight();
		base.reset();
		if (d != null && w > 0 && h > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		}
		Matrix m = new Matrix(base);
		m.postConcat(zoom);
		imageView.setImageMatrix(m);
	}
}
