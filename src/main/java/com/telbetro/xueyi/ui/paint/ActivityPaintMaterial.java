/*
 * Lists the material library as a grid of image categories, one page per request, and adds a page
 * each time the user pulls up. Replies are appended to mDatas; the adapter is made on the first
 * reply and only notified after that, and page moves forward only on success. Tapping a category
 * opens ActivityPaintGroup with that category's id and title. The top-bar search button opens a
 * picture search dialog.
 */
package com.telbetro.xueyi.ui.paint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.dialog.DlgSearch;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PaintMaterialDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.PaintMaterialRequest;
import com.telbetro.xueyi.sdk.response.PaintMaterialResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.paint.adapter.AdapterMaterialLibrary;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPaintMaterial extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener{

	private PullableGridView grid;
	/**
	 * Holds every category loaded so far; the grid adapter wraps this same list.
	 */
	private List<Entry> mDatas;
	private PullToRefreshLayout refreshView;
	private AdapterMaterialLibrary adapter;
	/**
	 * The next page to request; it stays 1 until the first reply succeeds.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paint_meterial);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
		// The list is created before the first request, so initData always has a list to append
		// to.
		mDatas = new ArrayList<Entry>();
		loadData();
		initView();
	}
	
	public void loadData(){
		PaintMaterialRequest request = new PaintMaterialRequest(page);
		HttpEngine.getEngine().executeHttp(this, request,
				PaintMaterialResponse.class, this);
	}
	
	private void initView(){
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.hd_material_library);
		// The right-hand top-bar image is used here as a search icon and made visible.
		ImageView iv = (ImageView)findViewById(R.id.topbar_right_img);
		iv.setBackgroundResource(R.drawable.search_white);
		iv.setVisibility(View.VISIBLE);
		findViewById(R.id.right_btn_layout).setOnClickListener(this);
		grid = (PullableGridView) findViewById(R.id.relation_video_grid);
		grid.setOnItemClickListener(this);
	}
	
	/**
	 * Appends the page to mDatas. The adapter over the whole list is bound once and then
	 * refreshed, so the grid shows every page loaded so far.
	 */
	private void initData(PaintMaterialResponse resp){
		for (PaintMaterialDto dto : resp.materials) {
			// Each material becomes an Entry of category id, title and image URL, which
			// onItemClick later reads back from the row tag.
			mDatas.add(new Entry(dto.imgCategoryId, dto.imgCategoryTitle, dto.imgUrl, null));
		}
		if (adapter == null) {
			adapter = new AdapterMaterialLibrary(this, mDatas);
			grid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}else if (v.getId() == R.id.right_btn_layout) {
			// The type string matches the one ActivityPaintSearch sends with its search request.
			DlgSearch dlg = new DlgSearch(this, "PICTURE_SEARCH_TYPE", null);
			dlg.show();
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The extra names must match what ActivityPaintGroup reads in onCreate, where a missing id
		// falls back to 0.
		Entry entry = (Entry)view.getTag();
		Intent i = new Intent(this, ActivityPaintGroup.class);
		i.putExtra("imgCategoryId", entry.getEntryId());
		i.putExtra("imgCategoryTitle", entry.getName());
		startActivity(i);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()) {
			refreshView.loadmoreFinish(0);
			// After the first page an error is taken as the end of the list; on page 1 the
			// server's message is shown instead.
			if (page != 1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		}else if (response instanceof PaintMaterialResponse) {
			refreshView.loadmoreFinish(0);
			PaintMaterialResponse resp = (PaintMaterialResponse)response;
			initData(resp);
			// Example: after pages 1 and 2 load, page is 3, and the next pull-up requests page 3.
			page++;
		}
	}
}
