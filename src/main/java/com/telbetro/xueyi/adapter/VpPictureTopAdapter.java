/*
 * Supplies ViewPager pages from a list of fragments: page i is list.get(i), and the page count is
 * the list size. The PictureInfo list is only stored in the public pList field for other code to
 * read; it plays no part in paging.
 */
package com.telbetro.xueyi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetro.xueyi.entity.PictureInfo;

import java.util.List;

public class VpPictureTopAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> list;
	public List<PictureInfo> pList;

	public VpPictureTopAdapter(FragmentManager fm) {
		super(fm);
	}

	public VpPictureTopAdapter(FragmentManager fm, List<Fragment> list,
			List<PictureInfo> pList) {
		super(fm);
		this.list = list;
		this.pList = pList;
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
