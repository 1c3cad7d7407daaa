package com.telbetro.xueyi.widget.refrash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds a Pullable view. Pulled down at its top past the trigger distance and released, it asks
 * its listener to refresh; pulled up at its bottom, to load more. It stays in that state, showing
 * a line of text in the gap, until the screen calls refreshFinish / loadmoreFinish.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;

	private int state = INIT;
	private OnRefreshListener mListener;
	private float downY, lastY;
	/** How far the content is moved: above 0 pulled down, below 0 pulled up. */
	private float offset;
	private boolean pulling;
	/** Direction chosen when the current pull started: true for down, false for up. */
	private boolean pullDown;
	private final float trigger;
	private final int touchSlop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		trigger = 60 * density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(14 * density);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Ends a refresh; SUCCEED or FAIL, both close the gap. */
	public void refreshFinish(int refreshResult) {
		state = INIT;
		setOffset(0);
	}

	/** Ends a load-more; SUCCEED or FAIL, both close the gap. */
	public void loadmoreFinish(int refreshResult) {
		state = INIT;
		setOffset(0);
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return getChildAt(i);
			}
		}
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	private boolean canPull(View v, boolean down) {
		if (v instanceof Pullable) {
			return down ? ((Pullable) v).canPullDown() : ((Pullable) v).canPullUp();
		}
		return !down && !v.canScrollVertically(1);
	}

	private void setOffset(float value) {
		offset = value;
		View content = content();
		if (content != null) {
			content.setTranslationY(value);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = content();
		if (content == null || state == REFRESHING || state == LOADING) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (!pulling && (Math.abs(ev.getY() - downY) < touchSlop
					|| !canPull(content, ev.getY() > downY))) {
				break;
			}
			if (!pulling) {
				pulling = true;
				pullDown = ev.getY() > downY;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			float next = offset + dy;
			if (pullDown ? next < 0 : next > 0) {
				next = 0;
			}
			setOffset(next);
			state = offset >= trigger ? RELEASE_TO_REFRESH : offset <= -trigger ? RELEASE_TO_LOAD : INIT;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!pulling) {
				break;
			}
			pulling = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				setOffset(trigger);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				state = LOADING;
				setOffset(-trigger);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else {
				setOffset(0);
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (offset > 0) {
			String text = state == REFRESHING ? "正在刷新..." : state == RELEASE_TO_REFRESH ? "释放立即刷新" : "下拉刷新";
			canvas.drawText(text, getWidth() / 2f, offset / 2, paint);
		} else if (offset < 0) {
			String text = state == LOADING ? "正在加载..." : state == RELEASE_TO_LOAD ? "释放立即加载" : "上拉加载更多";
			canvas.drawText(text, getWidth() / 2f, getHeight() + offset / 2, paint);
		}
	}

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 上拉加载更多 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
