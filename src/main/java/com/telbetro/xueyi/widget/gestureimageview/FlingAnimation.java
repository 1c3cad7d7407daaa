/*
 * Decelerating pan: each update moves by velocity times elapsed seconds, scales both velocities by
 * factor, and reports the move to the listener.
 */
package com.telbetro.xueyi.widget.gestureimageview;

public class FlingAnimation implements Animation {

	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	private FlingAnimationListener listener;

	@Override
	public boolean update(GestureImageView view, long timeDelta) {
		float timeDeltaSec = (float) timeDelta / 1000;
		float moveX = 0, moveY = 0;
		moveX = velocityX * timeDeltaSec;
		moveY = velocityY * timeDeltaSec;
		// Decay is applied per call, not per second: 1000 px/s over 16 ms moves 16 px, then the
		// velocity drops to 950.
		velocityX *= factor;
		velocityY *= factor;

		// true while the fling is still running
		boolean active = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;

		if (listener != null) {
			listener.onMove(moveX, moveY);
			if (!active) {
				listener.onComplete();
			}
		}

		// Becomes false once either velocity is at or below threshold, so a purely horizontal
		// fling stops after one step.
		return active;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}

	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
