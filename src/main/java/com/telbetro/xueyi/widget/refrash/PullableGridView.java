package com.telbetro.xueyi.widget.refrash;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that PullToRefreshLayout can pull up at its bottom (or when empty) to load more. No
 * screen refreshes on a pull down, so it never pulls down.
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return false;
	}

	@Override
	public boolean canPullUp() {
		int last = getChildCount() - 1;
		return getCount() == 0 || (getLastVisiblePosition() == getCount() - 1 && last >= 0
				&& getChildAt(last).getBottom() <= getHeight());
	}
}
