/*
 * Shows the recommend page of the study section: a banner pager of stick items above two grids of
 * recommended videos. onCreateView inflates the layout, wires the grids and pager, and sends a
 * StudyRecommendRequest with this fragment as the callback. responseResult stores the lists, and
 * initData fills both grids before reflashStick builds one banner image and one indicator dot per
 * stick. A background MyRunnable moves the banner forward every ten seconds through the UI thread,
 * and onPageSelected moves the enabled dot. Grid taps and video banners open ActivityVideo, while
 * class bill banners open the class bill detail.
 */
package com.telbetro.xueyi.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.StudyRecommendRequest;
import com.telbetro.xueyi.sdk.response.StudyRecommendResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterVideoRecommend;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentRecommend extends FragmentBase implements ViewPager.OnPageChangeListener{
	/**
	 * Banner views, one per stick and in stick order; null until the first successful response,
	 * which onStart checks before it starts rotation.
	 */
	private List<ImageView> imagelist;
	private final String TAG="FragmentRecommend";
	private LinearLayout ll;
	private ViewPager myViewPager;
	private TextView tv;
	private String[] imagemiaoshu = new String[] {"素描素描素描1","素描素描素描2","素描素描素描3","素描素描素描4","素描素描素描5"};

	private View mView;
	private GridView hotGrid;
	private GridView introductionGrid;
	/**
	 * The single rotation loop allowed to run; intThread replaces it and onStop clears it.
	 */
	private MyRunnable myRunnable;
	
	/**
	 * Banner items from the response; each is a RecommendVideoDto or a ClassBillDto, and
	 * reflashStick and onClick branch on that type; any other type gets an empty image URL and no
	 * click action.
	 */
	private List<Object> sticks;
	private List<RecommendVideoDto> recommend; 
	private List<RecommendVideoDto> entryMustSee; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_recommand, null, true);
		initView();
		StudyRecommendRequest request = new StudyRecommendRequest();
		// The response arrives later in responseResult, so the grids and banner stay empty until
		// then.
		HttpEngine.getEngine().executeHttp(getActivity(), request, StudyRecommendResponse.class, this);
		return mView;
	}
	/**
	 * 线程处理
	 */
	private void intThread() {
		// Stopping the old loop first keeps only one thread moving the pager; without it each call
		// would add another ten second timer.
		if(myRunnable!=null){
			myRunnable.setIsStop(true);
		}
		myRunnable = new MyRunnable();
		Thread myThread = new Thread(myRunnable);
		myThread.start();

	}
	private void initView() {
		hotGrid = (GridView)mView.findViewById(R.id.hot_recommend_grid);
		hotGrid.setOnItemClickListener(this);
		introductionGrid = (GridView)mView.findViewById(R.id.introduction_grid);
		introductionGrid.setOnItemClickListener(this);
		myViewPager = (ViewPager)mView.findViewById(R.id.viewpager);
		//注册页面改变监听器
		myViewPager.setOnPageChangeListener(this);
		ll = (LinearLayout)mView.findViewById(R.id.ll_point_group);
		tv = (TextView)mView.findViewById(R.id.tv_image_miaoshu);
	}
	private void initData(){
		List<Entry> recommendEntry = new ArrayList<Entry>();
		// Each video becomes an Entry whose entry id is the account id, which onItemClick reads
		// back to build the VideoMo.
		for(RecommendVideoDto dto : recommend){
			Entry entry = new Entry(dto.vid, dto.title, dto.firstImage, null);
			entry.setEntryId(dto.accountId);
			recommendEntry.add(entry);
		}
		AdapterVideoRecommend hotRecommendAdapter = new AdapterVideoRecommend(recommendEntry, getActivity());
		hotGrid.setAdapter(hotRecommendAdapter);
		// The height is computed from the children the new adapter supplies, so this call must
		// follow setAdapter.
		ViewUtils.setGridViewHeightBasedOnChildren(hotGrid);
		
		List<Entry> recommendEntry2 = new ArrayList<Entry>();
		for(RecommendVideoDto dto : entryMustSee){
			Entry entry = new Entry(dto.vid, dto.title, dto.firstImage, null);
			entry.setEntryId(dto.accountId);
			recommendEntry2.add(entry);
		}
		AdapterVideoRecommend entryRecommendAdapter = new AdapterVideoRecommend(recommendEntry2, getActivity());
		introductionGrid.setAdapter(entryRecommendAdapter);
		ViewUtils.setGridViewHeightBasedOnChildren(introductionGrid);
		reflashStick();
	}
	private void reflashStick() {
		imagelist = new ArrayList<ImageView>();
		// 准备数据
		ImageView iv;
		for (Object dto : sticks) {
			// 图片
			iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The tag carries the stick item so onClick can tell which screen to open.
			iv.setTag(dto);
			iv.setOnClickListener(this);
			String imgUrl = "";
			if(dto instanceof RecommendVideoDto){
				RecommendVideoDto dto1 = (RecommendVideoDto)dto;
				imgUrl = dto1.bigImage;
			}else if(dto instanceof ClassBillDto){
				ClassBillDto billDto = (ClassBillDto)dto;
				imgUrl = billDto.imgUrl;
			}
			UiLogicUtls.setImageByOther(getActivity(), iv, null, imgUrl);
			imagelist.add(iv);
			// Indicator dot for this image; it starts disabled, and its index in ll matches the
			// image's index in imagelist, which onPageSelected relies on.
			View view = new View(getActivity());
			view.setBackgroundResource(R.drawable.point_background);
			int dotLen = (int)getResources().getDimension(R.dimen.dot_diameter);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotLen, dotLen);
			// 左边距
			params.leftMargin = 15;
			view.setEnabled(false);
			view.setLayoutParams(params);
			ll.addView(view);
		}

		myViewPager.setAdapter(new MyAdapter());
		// 没有轮播图时不设置指示点，也不启动轮播
		if(!imagelist.isEmpty()){
			// Page 0 is shown first, so its dot is enabled, which matches the starting value 0 of
			// preEnablePositon.
			ll.getChildAt(0).setEnabled(true);
		}
		myViewPager.setCurrentItem(0);
		if(!imagelist.isEmpty()){
			intThread();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only banner images carry a stick tag; other clicks reach only the base handler.
		if(v instanceof ImageView){
			Object object = v.getTag();
			if(object instanceof RecommendVideoDto){
				RecommendVideoDto dto = (RecommendVideoDto)object;
				Intent i = new Intent(getActivity(), ActivityVideo.class);
				Bundle b = new Bundle();
				b.putSerializable("VideoMo", new VideoMo(dto.accountId, dto.vid, null, dto.bigImage,dto.title));
				i.putExtras(b);
				startActivity(i);
			}else if(object instanceof ClassBillDto){
				ClassBillDto billDto = (ClassBillDto)object;
				Intent i = new Intent(getActivity(), ActivityClassBillDetail.class);
				i.putExtra("lessonId", billDto.lessonId);
				i.putExtra("isMyClassBill", true);
				startActivity(i);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Grids hold the Entry items built in initData, and the account id set there comes back
		// through getEntryId.
		Entry entry = (Entry)parent.getAdapter().getItem(position);
		Intent i = new Intent(getActivity(), ActivityVideo.class);
		Bundle b = new Bundle();
		b.putSerializable("VideoMo", new VideoMo(entry.getEntryId().intValue(), entry.getStrId(),null, entry.getImgUrl(),entry.getName()));
		i.putExtras(b);
		startActivity(i);
	}

	/**
	 * Pages are the ImageViews of imagelist, one per stick; getCount is the list size, so
	 * positions stay inside the list and the modulo leaves each index unchanged.
	 */
	class MyAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView((View) imagelist.get(position
					% imagelist.size()));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 将对应的view添加到容器中去，并且返回一个表示该view的Obj
			View v = imagelist.get(position % imagelist.size());
			((ViewPager) container).addView(v);
			return imagelist.get(position);

		}

		@Override
		public int getCount() {

			return imagelist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, so a page matches only the ImageView that
			// instantiateItem added.
			return view == object;

		}

	}

	/**
	 * Index of the dot that is enabled now; it starts at 0 to match the first page.
	 */
	private int preEnablePositon = 0;
	@Override
	public void onPageScrollStateChanged(int state) {
		//页面状态发生改变的时候调用

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		LogUtil.sysout(TAG, "onPageSelected:"+position);
		// With getCount equal to the list size, the modulo leaves in-range positions unchanged:
		// position 2 of 3 images stays 2.
		int newPositon = position%imagelist.size();
		//把之前的点设为不可用状态
		ll.getChildAt(preEnablePositon).setEnabled(false);
		//新的可用状态
		ll.getChildAt(newPositon).setEnabled(true);
		preEnablePositon = newPositon;

	}
	/**
	 * 轮播
	 */
	private class MyRunnable implements Runnable{
		/**
		 * Volatile so that a stop set from the UI thread is seen by the worker loop.
		 */
		private volatile boolean isStop;
		@Override
		public void run() {
			while (true) {
				if(isStop)break;
				// Because the sleep comes first, the first advance happens ten seconds after
				// start; the flag is checked again after the sleep so a stop during the wait posts
				// nothing.
				SystemClock.sleep(10*1000);

				if(isStop)break;
				Activity activity = getActivity();
				// A detached fragment has no activity, so the loop ends instead of posting to it.
				if(activity==null)break;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						int newindex = myViewPager.getCurrentItem()+1;
						// Wraps back to page 0 after the last page: with 3 images, item 2 plus 1
						// gives 3 % 3 = 0.
						myViewPager.setCurrentItem(newindex%imagelist.size());
					}
				});
			}
		}
		public void setIsStop(boolean isStop) {
			this.isStop = isStop;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// imagelist is null before the first response, so this only resumes rotation after a stop;
		// the first start comes from reflashStick.
		if(myRunnable==null && imagelist!=null && !imagelist.isEmpty()){
			intThread();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(myRunnable!=null){
			myRunnable.setIsStop(true);
			// Clearing the field tells onStart that a new loop is needed.
			myRunnable=null;
		}
	}
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response instanceof StudyRecommendResponse){
			StudyRecommendResponse resp = (StudyRecommendResponse)response;
			// On error only sticks and recommend are reset to empty lists; initData is not called,
			// so the grids and the banner stay as they were.
			if(resp.isError()){
				LeHandler.getInstance().toastShow(getActivity(), resp.errMsg());
				sticks = new ArrayList<Object>();
				recommend = new ArrayList<RecommendVideoDto>();
			}else {
				this.sticks = resp.sticks;
				this.recommend = resp.recommend;
				this.entryMustSee = resp.entryMustSee;
				initData();
			}
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
