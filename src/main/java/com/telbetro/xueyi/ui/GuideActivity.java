/*
 * Shows a three-page swipe guide with a row of dot indicators, and from the last page's close
 * button records the open state and moves on to the main screen. onCreate builds the page views
 * and dots once; the adapter hands those same views to the ViewPager and the page-change listener
 * recolours the dots, so both rely on _pagerlist and _imageViews being filled before the adapter
 * is set. The installed app version is saved on entry, and the welcome screen later compares
 * against it.
 */
package com.telbetro.xueyi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.utils.BitmapUtil;
import com.telbetro.xueyi.utils.SpDataSaveUtils;
import com.telbetro.xueyi.utils.VersionUtil;

import java.util.ArrayList;

public class GuideActivity extends Activity {

	/** page guide view */
	private ViewPager _viewpager;
	/**
	 * Page views in display order; the adapter indexes into this list by position, so its size is
	 * the page count.
	 */
	private ArrayList<View> _pagerlist;

	/** icon point circle */
	private ViewGroup _group, _viewPonits;
	/**
	 * One indicator dot per page, with each index matching a page position.
	 */
	private ImageView[] _imageViews;
	private ImageView image;
	private Context context = this;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		// Saving the version here means a later launch on the same version finds a matching stored
		// version.
		SpDataSaveUtils.saveVersion(context,VersionUtil.getVersionName(context));
		LayoutInflater inflater = getLayoutInflater();
		_pagerlist = new ArrayList<View>();

		View v = inflater.inflate(R.layout.viewpager_page1, null);
		v.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(
				getApplicationContext(), R.drawable.guide_page1)));
		_pagerlist.add(v);

		View v1 = inflater.inflate(R.layout.viewpager_page2, null);
		v1.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(
				getApplicationContext(), R.drawable.guide_page2)));
		_pagerlist.add(v1);

		View v2 = inflater.inflate(R.layout.viewpager_page3, null);
		v2.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.readBitMap(
				getApplicationContext(), R.drawable.guide_page3)));
		v2.setBackgroundResource(R.drawable.guide_page3);
		_pagerlist.add(v2);

		// Sized from the page list so there is exactly one dot per page, three here.
		_imageViews = new ImageView[_pagerlist.size()];
		// A second copy of the guide layout is inflated so its dot container and pager can be
		// filled before it replaces the content view at the end of onCreate.
		_group = (ViewGroup) inflater.inflate(R.layout.activity_guide, null);
		_viewPonits = (ViewGroup) _group.findViewById(R.id.icon_circle);
		_viewpager = (ViewPager) _group.findViewById(R.id.guidePages);

		for (int i = 0; i < _imageViews.length; i++) {
			image = new ImageView(this);
			// The dot size comes from a dimension resource converted to pixels, while the margin
			// and padding are raw pixel values.
			int dotLen = (int) getResources().getDimension(R.dimen.dot_diameter);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotLen,dotLen);
			params.leftMargin = 15;
			image.setPadding(20, 0, 20, 0);
			image.setLayoutParams(params);
			image.setBackgroundResource(R.drawable.point_background);
			_imageViews[i] = image;

			// The first page is shown initially, so dot 0 starts enabled and the rest start
			// normal.
			if (i == 0) {
				_imageViews[i].setBackgroundResource(R.drawable.point_bg_enable);
			} else {
				_imageViews[i].setBackgroundResource(R.drawable.point_bg_normal);
			}

			_viewPonits.addView(_imageViews[i]);
		}
		
		// Replaces the layout set at the start with the populated copy that holds the dots and the
		// pager.
		setContentView(_group);
		_viewpager.setAdapter(new GuidePageAdapter());// 设置viewpager 的适配器
		_viewpager.setOnPageChangeListener(new GuidePageChangeListener());// 添加viewpager滑动监听
	}

	//引导页改变的监听事件
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Net effect: the dot at position ends enabled and every other dot ends normal; for
			// example, position 2 of 3 gives normal, normal, enabled.
			for (int i = 0; i < _imageViews.length; i++) {
				_imageViews[position].setBackgroundResource(R.drawable.point_bg_enable);
				if (position != i) {
					_imageViews[i].setBackgroundResource(R.drawable.point_bg_normal);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	//引导页改变的适配器
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// 获取引导页总数
			return _pagerlist.size();
		}

		@Override
		public boolean isViewFromObject(android.view.View view, Object object) {

			// Pages are keyed by their own view, which instantiateItem returns, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void finishUpdate(android.view.View container) {

		}

		/**
		 * Removes the page's view from the pager so the same cached view can be added again when
		 * the pager re-creates that page.
		 */
		@Override
		public void destroyItem(android.view.View container, int position, Object object) {
			((ViewPager) container).removeView(_pagerlist.get(position));
		}

		@Override
		public Object instantiateItem(android.view.View container, int position) {
			((ViewPager) container).addView(_pagerlist.get(position));
			//处理当后一个是按钮的时候
			if (position == (_pagerlist.size() - 1)) {
				Button bt = (Button) container.findViewById(R.id.bt_close);
				bt.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(android.view.View v) {
						// Records the open state, then starts the main screen and finishes the
						// guide so Back does not return to it.
						SpDataSaveUtils.saveIsOpen(context);
						Intent intent = new Intent();
						intent.setClass(GuideActivity.this, ActivityMain.class);
						startActivity(intent);
						finish();
					}
				});
			}

			return _pagerlist.get(position);
		}

		@Override
		public void startUpdate(android.view.View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}
	}
}
