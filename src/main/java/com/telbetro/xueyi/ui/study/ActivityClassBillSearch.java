/*
 * Runs a paged search for lesson bundles matching a text and an optional category. onCreate reads
 * both from the intent and loads page 1. Each successful SearchResponse appends its lessons to one
 * growing list and advances the page counter, and the load-more gesture requests the next page.
 * Tapping a result opens ActivityClassBillDetail for that lesson id.
 */
package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.SearchRequest;
import com.telbetro.xueyi.sdk.response.SearchResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterClassBillSearch;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityClassBillSearch extends ActivityBase implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private PullableListView listview;
	private String searchText;
	private Integer categoryId;
	private PullToRefreshLayout refreshView;
	/**
	 * Next page to request; it starts at 1 and advances only after a successful reply.
	 */
	private int page = 1;
	private List<Entry> datas;
	private AdapterClassBillSearch adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_search);
		searchText = getIntent().getStringExtra("searchText");
		categoryId = getIntent().getIntExtra("categoryId", 0);
		// An absent or 0 category becomes null, so the search is sent without a category filter.
		categoryId = categoryId == 0 ? null : categoryId;
		datas = new ArrayList<Entry>();
		initView();
		loadSearchData();
	}

	private void loadSearchData() {
		SearchRequest request = new SearchRequest(searchText, page,
				"LESSON_SEARCH_TYPE", categoryId);
		HttpEngine.getEngine().executeHttp(this, request, SearchResponse.class,
				this);
	}

	private void initData(List<ClassBillDto> videos) {
		// Appends to the accumulated list. The adapter is created once and then refreshed over all
		// rows so far, not just the new page.
		for (ClassBillDto dto : videos) {
			datas.add(new Entry(dto.lessonId, dto.lessonTitle, dto.imgUrl, null, false,
					dto.lessonDescription));
		}
		List<EntryGroup> groups = new ArrayList<EntryGroup>();
		groups.add(new EntryGroup("色彩", datas));
		if (adapter == null) {
			adapter = new AdapterClassBillSearch(this, datas);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText("搜索\""
				+ searchText + "\"");
		listview = (PullableListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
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
		Entry entry = (Entry) view.getTag();
		Intent i = new Intent(this, ActivityClassBillDetail.class);
		i.putExtra("lessonId", entry.getEntryId());
		startActivity(i);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		// The load-more spinner is stopped on every reply, including the first load and errors.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			// Errors after the first page are shown as "no more data"; a failing first page shows
			// the server's message.
			if (page != 1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else if (response instanceof SearchResponse) {
			SearchResponse resp = (SearchResponse) response;
			initData(resp.lessons);
			// Because the page only advances here, a failed load-more asks for the same page again
			// next time.
			page++;
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Each load-more requests the page after the last one that succeeded, using the same text
		// and category.
		loadSearchData();
	}
}
