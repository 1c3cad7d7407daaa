/*
 * Feeds a ViewPager from a list of fragments: page i is list.get(i), and the page count is the
 * list size. FragmentStatePagerAdapter saves the state of pages that move out of view and destroys
 * them.
 */
package com.telbetro.xueyi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class VpMessageTopAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> list;

	public VpMessageTopAdapter(FragmentManager fm) {
		super(fm);
	}

	public VpMessageTopAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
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
