package com.telbetro.xueyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A scratch card: the text lies under a coating that a finger wipes off. setOver(true) lays a new
 * coating and lets it be scratched; once half of it is wiped off the rest goes and the listener is
 * told (once). setOver(false) stops scratching and keeps what is shown.
 */
public class ScratchTextView extends TextView {

	private int color = 0xFF666666;
	private int strokeWidth = 40;
	private float touchTolerance = 1f;
	private boolean canScratch;
	private boolean cleared;
	private final Path path = new Path();
	private final Paint coat = new Paint();
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;
	/** Wiped cells of a grid of strokeWidth/2 squares; the share wiped decides when it is over. */
	private boolean[][] wiped;
	private OnOverListener onOverListener;

	public ScratchTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.STROKE);
		eraser.setStrokeCap(Paint.Cap.ROUND);
		eraser.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void initScratchCard(int paintStrokeWidth, float touchTolerance) {
		this.strokeWidth = paintStrokeWidth;
		this.touchTolerance = touchTolerance;
		eraser.setStrokeWidth(paintStrokeWidth);
	}

	public void setOver(boolean over) {
		canScratch = over;
		if (over) {
			path.reset();
			wiped = null;
			cleared = false;
			invalidate();
		}
	}

	public void setOnOverListener(OnOverListener onOverListener) {
		this.onOverListener = onOverListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cleared) {
			return;
		}
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		coat.setColor(color);
		canvas.drawRect(0, 0, getWidth(), getHeight(), coat);
		canvas.drawPath(path, eraser);
		canvas.restoreToCount(layer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canScratch || cleared) {
			return true;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			path.moveTo(x, y);
			wipe(x, y, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastX) >= touchTolerance || Math.abs(y - lastY) >= touchTolerance) {
				path.lineTo(x, y);
				wipe(lastX, lastY, x, y);
			} else {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (wipedShare() >= 0.5f) {
				cleared = true;
				invalidate();
				if (onOverListener != null) {
					onOverListener.onOver();
				}
			}
			return true;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	/** Marks the grid cells that a stroke from (x0,y0) to (x1,y1) passes over. */
	private void wipe(float x0, float y0, float x1, float y1) {
		int cell = Math.max(1, strokeWidth / 2);
		if (wiped == null) {
			wiped = new boolean[getWidth() / cell + 1][getHeight() / cell + 1];
		}
		float len = (float) Math.hypot(x1 - x0, y1 - y0);
		int steps = Math.max(1, (int) (len / cell));
		for (int s = 0; s <= steps; s++) {
			float px = x0 + (x1 - x0) * s / steps, py = y0 + (y1 - y0) * s / steps;
			for (int i = (int) ((px - strokeWidth / 2f) / cell); i <= (int) ((px + strokeWidth / 2f) / cell); i++) {
				for (int j = (int) ((py - strokeWidth / 2f) / cell); j <= (int) ((py + strokeWidth / 2f) / cell); j++) {
					if (i >= 0 && j >= 0 && i < wiped.length && j < wiped[0].length) {
						wiped[i][j] = true;
					}
				}
			}
		}
	}

	private float wipedShare() {
		if (wiped == null) {
			return 0;
		}
		int n = 0;
		for (boolean[] column : wiped) {
			for (boolean w : column) {
				if (w) {
					n++;
				}
			}
		}
		return n / (float) (wiped.length * wiped[0].length);
	}

	public interface OnOverListener {
		void onOver();
	}
}
