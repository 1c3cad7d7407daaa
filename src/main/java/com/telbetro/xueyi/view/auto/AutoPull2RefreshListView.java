/*
 * A pull-to-refresh state machine (DONE, PULL, RELEASE, REFRESHING) is driven from onTouchEvent,
 * and setHeader is the only place that changes state. setHeader also sets the header's visibility,
 * text and padding together. A refresh stays in REFRESHING, which blocks further pulls and
 * load-more, until the caller calls onRefreshComplete. Load-more is guarded by the loading flag,
 * which only onLoadMoreComplete clears. Every touch event still goes on to ListView, so normal
 * scrolling is unaffected.
 */
package com.telbetro.xueyi.view.auto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;

/**
 * A list with a pull-down refresh header (its one header, before any the caller adds) and a
 * load-more footer: tapped, or reached by scrolling when auto load-more is on. Neither is an item.
 */
public class AutoPull2RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView headerText, footerText;
	private final int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked. A value of 0 or more is the y where the pull started.
	 */
	private float startY = -1;
	private boolean loading;
	private boolean canRefresh = true, canLoadMore = true, autoLoadMore = true;
	/**
	 * Both flags are off by default, so the list neither jumps to the top after a refresh nor
	 * refreshes on layout unless the caller asks for it.
	 */
	private boolean moveToFirstItemAfterRefresh, doRefreshOnUIChanged;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;

	public AutoPull2RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = line(context);
		LinearLayout header = new LinearLayout(context);
		header.addView(headerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// measure(0, 0) is an UNSPECIFIED spec in both directions. headerHeight is the text's
		// natural height, including the 12 dp padding from line(). It later serves as the pull
		// distance needed to reach RELEASE.
		headerText.measure(0, 0);
		headerHeight = headerText.getMeasuredHeight();
		setHeader(DONE, 0);
		// Not selectable, so the header never takes item clicks. It still counts as adapter
		// position 0.
		addHeaderView(header, null, false);

		footerText = line(context);
		footerText.setText(R.string.auto_list_load_more);
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private static TextView line(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(0, pad, 0, pad);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		// Only the text is hidden. The footer container stays in the list.
		footerText.setVisibility(canLoadMore ? VISIBLE : GONE);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
		this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
	}

	/** Refresh as soon as the list is laid out (or resized). */
	public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
		this.doRefreshOnUIChanged = doRefreshOnUIChanged;
	}

	/**
	 * The caller must call this when its onRefresh work ends. Otherwise the list stays in
	 * REFRESHING and ignores pulls and load-more.
	 */
	public void onRefreshComplete() {
		setHeader(DONE, 0);
		if (moveToFirstItemAfterRefresh) {
			setSelection(0);
		}
	}

	/**
	 * Clears the flag that makes loadMore ignore calls, and restores the tap-to-load text.
	 */
	public void onLoadMoreComplete() {
		loading = false;
		footerText.setText(R.string.auto_list_load_more);
	}

	private void setHeader(int newState, int pull) {
		state = newState;
		headerText.setVisibility(newState == DONE ? GONE : VISIBLE);
		headerText.setText(newState == RELEASE ? R.string.auto_list_release
				: newState == REFRESHING ? R.string.auto_list_refreshing : R.string.auto_list_pull);
		// While pulling, the top padding is pull - headerHeight / 2, so the header grows with the
		// finger. With headerHeight 80, a pull of 60 gives 20 and a pull of 30 gives -10. In other
		// states the padding is a fixed 20.
		headerText.setPadding(0, newState == PULL || newState == RELEASE ? pull - headerHeight / 2 : headerHeight / 4,
				0, headerHeight / 4);
	}

	private void refresh() {
		setHeader(REFRESHING, 0);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void loadMore() {
		// Skips the call when load-more is off, a load is in progress, a refresh is running, or
		// there is no listener. This is what keeps repeated taps or scrolls from starting a second
		// load.
		if (canLoadMore && !loading && state != REFRESHING && onLoadMoreListener != null) {
			loading = true;
			footerText.setText(R.string.auto_list_loading);
			onLoadMoreListener.onLoadMore();
		}
	}

	/** Scrolled to the top: the folded refresh header (no height) may count as scrolled off. */
	private boolean atTop() {
		// Position 0 is the refresh header. When it is folded, the first item can be at position 1
		// with its top at 0 or below, which still counts as the top.
		return getFirstVisiblePosition() == 0
				|| getFirstVisiblePosition() == 1 && getChildCount() > 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull is only tracked if the gesture starts at the top. Otherwise the move branch
			// can pick it up once the list reaches the top.
			startY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			if (canRefresh && startY >= 0 && state != REFRESHING) {
				// The pull is half the finger's travel. Dragging 200 px gives a pull of 100, which
				// with headerHeight 80 is RELEASE. Dragging 100 px gives 50, which is PULL.
				int pull = (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setHeader(pull >= headerHeight ? RELEASE : PULL, pull);
				} else if (state != DONE) {
					setHeader(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Only a release past the threshold starts a refresh. A short pull just folds the
			// header.
			if (state == RELEASE) {
				refresh();
			} else if (state == PULL) {
				setHeader(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs on every size change, including the first layout, but never during a refresh that
		// is already running.
		if (doRefreshOnUIChanged && canRefresh && state != REFRESHING) {
			refresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last visible position equals getCount()
		// - 1 only when the footer row is on screen.
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
