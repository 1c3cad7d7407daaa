package com.telbetro.xueyi.manager;

import android.support.v4.app.Fragment;

import com.telbetro.xueyi.protocol.ICallback;

import java.util.Stack;

/**
 * Back stack of the sign-in screens. Each navigation hands the fragment to show to the callback;
 * going back past the first one hands over null.
 */
public class MyFragmentManager {
	private final Stack<Fragment> fragments = new Stack<Fragment>();
	private ICallback callback;

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	public void navigationView(Fragment fragment) {
		fragments.push(fragment);
		callback.callback(fragment);
	}

	public void gotoBlack() {
		if (!fragments.isEmpty()) {
			fragments.pop();
		}
		callback.callback(fragments.isEmpty() ? null : fragments.peek());
	}
}
