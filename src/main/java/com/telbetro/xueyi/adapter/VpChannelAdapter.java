/*
 * Serves the given fragments as pager pages. The page count is the list size, and page i is
 * list.get(i).
 */
package com.telbetro.xueyi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the channel tab: the given fragments, one per index.
 */
public class VpChannelAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> list;

	public VpChannelAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		// Keeps the caller's list, not a copy.
		this.list = list;
	}

	@Override
	public Fragment getItem(int id) {
		return list.get(id);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
