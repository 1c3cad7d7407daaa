/*
 * Hosts the "me" tab, a profile header with nickname, signature, avatar and VIP badge above a
 * ViewPager with a study tab and a paint tab. initView wires the clicks and lists the page
 * classes. onStart checks for a current user and either sends the user to login or fills the
 * header through initData, which attaches the pager adapter once and links it to the tab strip.
 * The settings screen is started for a result, and a RESULT_OK reply finishes the host activity.
 */
package com.telbetro.xueyi.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 介：我、我的TAB页面
 */
public class FragmentTabMy extends FragmentBase implements View.OnClickListener{
	
	private TextView userName;
	private TextView selfDefault;
	private ImageView userImg;
	private PagerSlidingTabStrip strip;
	private ViewPager viewPager;
	
	/**
	 * Page classes in tab order. Index i here must match tab_title[i], because MyPagerAdapter
	 * takes its count from tab_title but creates pages from this list.
	 */
	private List<Class<? extends Fragment>> fragments;
	private final int[] tab_title = { R.string.my_study, R.string.my_paint };
	private ImageView vIcon;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView = inflater.inflate(R.layout.fragment_tab_my, container, false);
		initView();
		
		return mView;
	}
	
	private void initView() {
		mView.findViewById(R.id.comment_msg).setOnClickListener(this);
		mView.findViewById(R.id.setting).setOnClickListener(this);
		mView.findViewById(R.id.user_ic).setOnClickListener(this);
		vIcon = (ImageView) mView.findViewById(R.id.user_v);
		
		fragments = new ArrayList<>();
		fragments.add(FragmentMyTabStudy.class);
		fragments.add(FragmentMyTabImage.class);
		
		userImg = (ImageView)mView.findViewById(R.id.user_ic);
		userName = (TextView)mView.findViewById(R.id.user_name);
		selfDefault = (TextView)mView.findViewById(R.id.self_definition);
		viewPager = (ViewPager)mView.findViewById(R.id.my_pager);
		strip = (PagerSlidingTabStrip)mView.findViewById(R.id.my_tab_strip);
	}
	
	/**
	 * With no current user, the login flag is cleared, login is requested, and the method returns
	 * before the header or pager are touched. Otherwise the VIP badge is shown only for VIP users.
	 */
	@Override
	public void onStart() {
		super.onStart();
		UserMo user = PBGlobal.getGlobal().getCurUser();
		if(user == null) {
			PBGlobal.getGlobal().setLogin(false);
			UiLogicUtls.needUserLogin(getActivity());
			return;
		} else {
			if (user.isVip()) {
				vIcon.setVisibility(View.VISIBLE);
			} else {
				vIcon.setVisibility(View.GONE);
			}
			
			initData();
		}
	}
	
	/**
	 * onStart runs on each return to this tab, so the null check keeps the adapter and the strip
	 * binding from being rebuilt, while the header text and avatar are refreshed every time. The
	 * pages live in the child fragment manager, which ties them to this fragment.
	 */
	private void initData() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		userName.setText(user.getNick());
		selfDefault.setText(user.getSign());
		UiLogicUtls.setImage(getActivity(), userImg, null, user.getAvatarURL());
		
		if(viewPager.getAdapter() == null) {
			viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
			strip.setViewPager(viewPager);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comment_msg) {
			Intent i = new Intent(getActivity(), ActivityMyMessage.class);
			startActivity(i);
		} else if(v.getId() == R.id.setting) {
			Intent i = new Intent(getActivity(), ActivityMySetting.class);
			startActivityForResult(i, 1000);
		} else if(v.getId() == R.id.user_ic) {
			Intent i = new Intent(getActivity(), ActivityUserInfo.class);
			startActivity(i);
		}
	}
	
	
	/**
	 * 1000 is the request code used for ActivityMySetting in onClick. Only that screen returning
	 * RESULT_OK closes the host activity; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1000) {
			if(resultCode == Activity.RESULT_OK) {
				getActivity().finish();
			}
		}
	}
	
	/**
	 * Creates each page by reflection from the fragments list through its no-argument constructor,
	 * and takes the titles from the tab_title string resources.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			try {
				return fragments.get(arg0).newInstance();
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

}
