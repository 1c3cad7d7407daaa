/*
 * Shows the paintings of one image category in a grid that loads further pages on pull-up, along
 * with a horizontal strip of categories that comes in the same reply. Each request carries the
 * current page and category id. responseResult appends the reply's images, rebuilds the strip and
 * advances page, so page names the next page to fetch. Picking a category clears the grid and
 * restarts from page 1. Tapping a painting opens ActivityPaint with its id, title and image URL.
 */
package com.telbetro.xueyi.ui.paint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.CategoryListDto;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.dto.PaintImageListDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.PaintImageListRequest;
import com.telbetro.xueyi.sdk.response.PaintImageListResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.paint.adapter.AdapterCategoryList;
import com.telbetro.xueyi.ui.paint.adapter.AdapterPaintGroup;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.HorizontalListView;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPaintGroup extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener{

	private PullToRefreshLayout refreshView;
	private PullableGridView grid;
	private HorizontalListView menuList;
	/**
	 * mPaintDatas grows across pages and is the list the grid adapter shows; mCategoryDatas is
	 * rebuilt from each reply.
	 */
	private List<Entry> mPaintDatas,mCategoryDatas;
	/**
	 * page starts at 1 and rises by one after each successful reply; imgCategoryId comes from the
	 * launching intent (0 when absent) and changes when a category is picked.
	 */
	private int page = 1,imgCategoryId;
	private String imgCategoryTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint_group);
		imgCategoryId = this.getIntent().getIntExtra("imgCategoryId", 0);
		imgCategoryTitle = this.getIntent().getStringExtra("imgCategoryTitle");
		loadImageData();
		initView();
		initData();
	}
	
	private void loadImageData(){
		PaintImageListRequest request = new PaintImageListRequest(page, imgCategoryId);
		HttpEngine.getEngine().executeHttp(this, request,
				PaintImageListResponse.class, this);
	}
	
	private void initData() {
		mPaintDatas = new ArrayList<Entry>();
		grid.setAdapter(new AdapterPaintGroup(this,mPaintDatas));
		
		mCategoryDatas = new ArrayList<Entry>();
		menuList.setAdapter(new AdapterCategoryList(mCategoryDatas,this,imgCategoryId));
	}
	
	private void reflashData(PaintImageListResponse resp){
		// The strip is replaced on every reply while images are appended. An empty category list
		// hides the strip.
		mCategoryDatas.clear();
		// When the list is not empty, the current category id is passed again to the adapter
		// through setSelId before the strip is refreshed.
		if(resp.categoryList.size()!=0){
			menuList.setVisibility(View.VISIBLE);
			for (CategoryListDto dto : resp.categoryList) {
				mCategoryDatas.add(new Entry(dto.imgCategoryId, dto.imgCategoryTitle));
			}
			((AdapterCategoryList)menuList.getAdapter()).setSelId(imgCategoryId);
			((AdapterCategoryList)menuList.getAdapter()).notifyDataSetChanged();
		}else {
			menuList.setVisibility(View.GONE);
		}
		for (PaintImageListDto dto : resp.imgList) {
			mPaintDatas.add(new Entry(dto.imgId, dto.imgTitle, dto.imgUrlSD, null));
		}
		((AdapterPaintGroup)grid.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(imgCategoryTitle);
		grid = (PullableGridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(this);
		
		menuList = (HorizontalListView) findViewById(R.id.category_list);
		menuList.setOnItemClickListener(this); 

		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the grid and the category strip report clicks here, told apart by the parent view's
		// id. Each row's tag is cast to the Entry it shows.
		if(parent.getId() == R.id.gridview){
			Entry entry = (Entry)view.getTag();
			Intent i = new Intent(this, ActivityPaint.class);
			Bundle bundle = new Bundle();
			PaintImageDto dto = new PaintImageDto(entry.getEntryId(), entry.getName(), entry.getImgUrl());
			bundle.putSerializable("PaintImageDto", dto);
			i.putExtras(bundle);
			startActivity(i);
		}else if (parent.getId() == R.id.category_list) {
			// Switching category starts over: page goes back to 1 and the grid is emptied before
			// the first page of the new category is requested, so old images do not mix with new
			// ones.
			page = 1;
			mPaintDatas.clear();
			((AdapterPaintGroup)grid.getAdapter()).notifyDataSetChanged();
			Entry entry = (Entry)view.getTag();
			imgCategoryId = entry.getEntryId();
			loadImageData();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} 
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// The load-more indicator is closed before the reply is checked, so it stops on success
		// and on error alike.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			// An error after the first page is reported as no more data, while on the first page
			// the server's own message is shown. Example: after two good replies page is 3, so a
			// failed third load shows the no-more-data text.
			if (page != 1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else {
			if(response instanceof PaintImageListResponse){
				PaintImageListResponse resp = (PaintImageListResponse)response;
				reflashData(resp);
				// Advanced only after the reply is applied, so a failed load asks for the same
				// page again next time.
				page++;
			}
			
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Pulling up fetches the page held in page, which the last successful reply already
		// advanced.
		loadImageData();
	}

}
