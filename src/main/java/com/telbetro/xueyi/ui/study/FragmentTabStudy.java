/*
 * Hosts the three pages of the study section, recommend, class bill and video, in a ViewPager with
 * a sliding tab strip. initData fills the list of fragment classes before initView builds the
 * adapter, whose getItem creates the class at the same index as its title in tab_title. Tapping
 * the search bar opens DlgSearch in lesson mode on the class bill page and in video mode on the
 * others, and activity results are passed on to every child page.
 */
package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.dialog.DlgSearch;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabStudy extends FragmentBase{
	
	private ViewPager viewPager;
	
	/**
	 * Page classes in tab order; this list must stay aligned with tab_title, because getCount uses
	 * the length of the titles while getItem indexes this list.
	 */
	private List<Class<? extends Fragment>> fragments;

	private final int[] tab_title = new int[]{
			R.string.recommend,R.string.class_bill,R.string.video
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_tab_study, container, false);
		initData();
		initView();
		return mView;
	}
	
	private void initView(){
		viewPager = (ViewPager)mView.findViewById(R.id.pager);
		viewPager.setAdapter(new StudyPagerAdapter(getChildFragmentManager()));
		mView.findViewById(R.id.search_layout).setOnClickListener(this);
		PagerSlidingTabStrip strip = (PagerSlidingTabStrip)mView.findViewById(R.id.tab_strip);
		strip.setViewPager(viewPager);
	}
	
	
	private void initData(){
		fragments = new ArrayList<Class<? extends Fragment>>();
		fragments.add(FragmentRecommend.class);
		fragments.add(FragmentClassBill.class);
		fragments.add(FragmentVideo.class);
	}
	
	private class StudyPagerAdapter extends FragmentPagerAdapter{

		public StudyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each class needs a public no-argument constructor; if reflection fails, the error is
			// printed and null is returned.
			try {
				return fragments.get(position).newInstance();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public int getCount() {
			return tab_title.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(tab_title[position]);
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The support library gives a result to the tab, not to its pages: the class bill page takes its screening.
		for (Fragment f : getChildFragmentManager().getFragments()) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.search_layout){
			// Index 1 is FragmentClassBill because of the order set in initData, so reordering the
			// pages means updating this check as well.
			String s = viewPager.getCurrentItem() == 1?"LESSON_SEARCH_TYPE":"VIDEO_SEARCH_TYPE";
			DlgSearch dlg = new DlgSearch(getActivity(), s, null);
			dlg.show();
		}
	}

}
