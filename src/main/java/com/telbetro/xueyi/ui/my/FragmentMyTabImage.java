/*
 * Shows the current user's image categories in a grid and opens a category's images in
 * ActivityMyPaintGroup when one is tapped. The list is requested once when the view is created.
 * While the fragment is resumed, a receiver for the "update.collect" action requests it again.
 * Each reply rebuilds the grid adapter in initData. The receiver is registered in onResume and
 * unregistered in onPause, so reloads happen only while the fragment is in the foreground.
 */
package com.telbetro.xueyi.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PaintMaterialDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyImageRequest;
import com.telbetro.xueyi.sdk.response.MyImageResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.paint.ActivityMyPaintGroup;
import com.telbetro.xueyi.ui.paint.adapter.AdapterMaterialLibrary;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyTabImage extends FragmentBase implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * The receiver registered for the current resume; it is null while paused.
	 */
	private MyBroadcastReciver broadcast;
	private GridView grid;
	private int page = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_tab_image, container, false);
		// The request is sent before initView assigns grid, which initData later uses.
		loadMyimageData();
		initView();
		return mView;
	}
	
	private void loadMyImageListData(){
		UserMo user=PBGlobal.getGlobal().getCurUser();
	}
	/**
	 * 获取用户图片列表
	 */
	private void loadMyimageData() {
		UserMo user=PBGlobal.getGlobal().getCurUser();
		// Only the user id is sent; the whole list comes back in one reply, with no page.
		MyImageRequest request = new MyImageRequest(user.getUserid());
		HttpEngine.getEngine().executeHttp(getActivity(), request, MyImageResponse.class, this);
	}

	private void initView() {
		grid = (GridView) mView.findViewById(R.id.gridview);
		// Taps go to this fragment's onItemClick override.
		grid.setOnItemClickListener(this);
	}
	
	/**
	 * Builds a new list and adapter for each reply, so a reload replaces the grid's contents
	 * instead of appending. Each label is the category title followed by its count, for example
	 * title A with num 12 gives "A(12)".
	 */
	private void initData(MyImageResponse resp) {
		List<Entry> datas = new ArrayList<Entry>();
		for(PaintMaterialDto dto: resp.materials){
			datas.add(new Entry(Integer.valueOf(dto.imgCategoryId), dto.imgCategoryTitle + "("+dto.num+")", dto.imgUrl, null));
		}
		grid.setAdapter(new AdapterMaterialLibrary(getActivity(), datas));
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Entry entry = (Entry) view.getTag();
		Intent i = new Intent(getActivity(), ActivityMyPaintGroup.class);
		// The category id and its label, count included, go to the group screen, flagged as the
		// user's own images.
		i.putExtra("imgCategoryId", entry.getEntryId());
		i.putExtra("imgCategoryTitle", entry.getName());
		i.putExtra("isMyImage", true);
		startActivity(i);
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		} else {
			if (response instanceof MyImageResponse) {
				MyImageResponse resp = (MyImageResponse) response;
				initData(resp);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Drops any receiver still held before registering a new one, so at most one is registered
		// at a time.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
			broadcast = null;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telbetro.xueyi.update.collect");
		broadcast = new MyBroadcastReciver();
		getActivity().registerReceiver(broadcast, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering on pause keeps the activity from holding the receiver while the fragment
		// is in the background.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
			broadcast = null;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the collect update action triggers a full reload of the image categories.
			if (intent.getAction().equals("com.telbetro.xueyi.update.collect")) {
				loadMyimageData();
			}
		}
	}
}
