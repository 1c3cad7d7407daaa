/*
 * Wraps a vertical LinearLayout as the ScrollView's only child, with body views at its top and
 * footer views after them. Pull gestures are judged in dispatchTouchEvent by comparing the release
 * point with the press point, so they are seen even when a child consumes the touches. A pull-down
 * refresh stays blocked until onRefreshComplete clears the refreshing flag.
 */
package com.telbetro.xueyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A ScrollView holding a body and a footer. Pulling up at the bottom asks for the next page
 * (OnFootViewRefresh); pulling down at the top asks for a refresh (OnRefreshListener).
 */
public class MyPull2RefreshScrollView extends ScrollView {

	public interface OnFootViewRefresh {
		void onFootRefresh();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * How far, in pixels, the finger must travel between press and release to count as a pull.
	 */
	private static final int PULL_DISTANCE = 60;
	private LinearLayout content;
	private OnFootViewRefresh footRefresh;
	private OnRefreshListener refreshListener;
	private boolean refreshing;
	private float downY;

	public MyPull2RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addBodyView(View view) {
		// Index 0 keeps body views above every footer, whichever is added first.
		content.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void addFootView(View view) {
		content.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setOnFootViewRefresh(OnFootViewRefresh footRefresh) {
		this.footRefresh = footRefresh;
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			// A press at 500 and a release at 420 give dy -80, past -60. If no further downward
			// scroll is possible, the next page is asked for; no flag limits these calls.
			if (dy < -PULL_DISTANCE && !canScrollVertically(1) && footRefresh != null) {
				footRefresh.onFootRefresh();
			} else if (dy > PULL_DISTANCE && getScrollY() == 0 && refreshListener != null && !refreshing) {
				refreshing = true;
				refreshListener.onRefresh();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
