package com.telbetro.xueyi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager inside a ScrollView: while it is touched, the parent does not take the swipe.
 */
public class MyChildViewPager_2 extends ViewPager {

	public MyChildViewPager_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(ev);
	}
}
