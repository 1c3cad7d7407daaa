/*
 * Runs a picture search for the text, and the optional category, passed in the intent, and shows
 * the matches in a grid that loads further pages on pull-up. Each successful reply adds its images
 * to datas and raises page, so the next pull-up asks for the following page. Errors after page 1
 * are reported as no more data. Tapping a result opens ActivityPaint with that picture's id, title
 * and image URL.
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
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.dto.PaintImageListDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.SearchRequest;
import com.telbetro.xueyi.sdk.response.SearchResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.paint.adapter.AdapterPaintSearch;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPaintSearch extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener{

	private PullToRefreshLayout refreshView;
	private PullableGridView grid;
	private String searchText;
	/**
	 * Boxed so that it can be null, which means no category filter.
	 */
	private Integer categoryId;
	private int page = 1;
	/**
	 * Every result loaded so far; each reply appends to it.
	 */
	private List<Entry> datas = new ArrayList<Entry>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypaint_group);
		searchText = this.getIntent().getStringExtra("searchText");
		categoryId= this.getIntent().getIntExtra("categoryId", 0);
		// getIntExtra gives 0 when the extra is missing, and 0 is turned into null so the request
		// carries no category. Example: an intent with categoryId 7 keeps 7, and one without it
		// sends null.
		categoryId = categoryId==0?null:categoryId;
		initView();
		loadSearchData();
	}

	private void loadSearchData(){
		// The type string is the same one the material library's search dialog is opened with.
		SearchRequest request = new SearchRequest(searchText, page, "PICTURE_SEARCH_TYPE", categoryId);
		HttpEngine.getEngine().executeHttp(this, request,
				SearchResponse.class, this);
	}
	
	/**
	 * Adds this reply to the entries already loaded and binds an adapter over all of them,
	 * keeping the grid at the position it was showing.
	 */
	private void initData(List<PaintImageListDto> imgs) {
		for (PaintImageListDto dto : imgs) {
			datas.add(new Entry(dto.imgId, dto.imgTitle, dto.imgUrlSD, null));
		}
		int first = grid.getFirstVisiblePosition();
		AdapterPaintSearch adapter = new AdapterPaintSearch(this,datas);
		grid.setAdapter(adapter);
		grid.setSelection(first);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText("搜索\""+searchText+"\"");
		grid = (PullableGridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(this);
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's tag is cast to the Entry it shows. Its fields are copied into the
		// PaintImageDto that ActivityPaint receives under the key PaintImageDto.
		Entry entry = (Entry)view.getTag();
		Intent i = new Intent(this, ActivityPaint.class);
		Bundle bundle = new Bundle();
		PaintImageDto dto = new PaintImageDto(entry.getEntryId(), entry.getName(), entry.getImgUrl());
		bundle.putSerializable("PaintImageDto", dto);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		// The load-more indicator is closed first, so it stops whatever the outcome.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			if (page != 1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else {
			if(response instanceof SearchResponse){
				SearchResponse resp = (SearchResponse)response;
				initData(resp.images);
				// Advanced only on success, so a failed pull-up asks for the same page again.
				page++;
			}
			
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadSearchData();
	}

}
