/*
 * Shows a paged grid of paint images for one category, fetched either from the shared image list
 * or from the current user's own images, depending on the "isMyImage" intent extra. onCreate reads
 * the extras, sends the first page request and wires the views. Each load-more gesture requests
 * the next page through the same branch. Both request kinds report back to responseResult, which
 * appends the returned items to mDatas through initData and advances page on success. Tapping a
 * cell opens ActivityPaint with that cell's id, title and URL.
 */
package com.telbetro.xueyi.ui.paint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.PaintImageDto;
import com.telbetro.xueyi.sdk.dto.PaintImageListDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyImageListRequest;
import com.telbetro.xueyi.sdk.request.PaintImageListRequest;
import com.telbetro.xueyi.sdk.response.MyImageListResponse;
import com.telbetro.xueyi.sdk.response.PaintImageListResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.paint.adapter.AdapterPaintGroup;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableGridView;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyPaintGroup extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private List<Entry> mDatas;

	private PullToRefreshLayout refreshView;
	private PullableGridView grid;

	private AdapterPaintGroup mAdapter;

	/**
	 * Next page to request; starts at 1 and is incremented only after a successful response, so
	 * after a failed request the next load-more asks for the same page again.
	 */
	private int page = 1;

	private int imgCategoryId;

	private String imgCategoryTitle;

	private boolean isMyImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypaint_group);
		// Missing extras fall back to category 0, a null title and the shared image list.
		imgCategoryId = getIntent().getIntExtra("imgCategoryId", 0);
		imgCategoryTitle = getIntent().getStringExtra("imgCategoryTitle");
		isMyImage = getIntent().getBooleanExtra("isMyImage", false);
		mDatas = new ArrayList<Entry>();
		if (isMyImage) {
			loadMyImageData();
		} else {
			loadImageData();
		}
		initView();
	}

	// 加载网络数据
	private void loadImageData() {

		PaintImageListRequest req = new PaintImageListRequest(page, imgCategoryId);
		HttpEngine.getEngine().executeHttp(this, req, PaintImageListResponse.class, this);
	}

	// 加载网络数据
	private void loadMyImageData() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// Assumes a current user is already set, since its user id goes straight into the request.
		MyImageListRequest req = new MyImageListRequest(page, imgCategoryId, user.getUserid());
		HttpEngine.getEngine().executeHttp(this, req, MyImageListResponse.class, this);
	}

	// 处理网络数据
	private void initData(List<PaintImageListDto> list) {
		for (PaintImageListDto paintImageListDto : list) {
			// imgId is turned into a number with Integer.valueOf, so a non-numeric id throws
			// NumberFormatException. Items are only appended, never cleared, so successive pages
			// accumulate in the grid.
			mDatas.add(new Entry(Integer.valueOf(paintImageListDto.imgId), paintImageListDto.imgTitle, paintImageListDto.imgUrlSD, null));
		}

		// The adapter is built on the first batch; later batches only notify it, because it was
		// given this same mDatas list.
		if (mAdapter == null) {
			mAdapter = new AdapterPaintGroup(this, mDatas);
			grid.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(imgCategoryTitle);

		grid = (PullableGridView) findViewById(R.id.gridview);
		grid.setOnItemClickListener(this);

		refreshView = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry is read from the clicked cell's tag rather than from mDatas by position, so
		// this relies on each cell's tag holding its Entry.
		Entry entry = (Entry) view.getTag();

		Intent i = new Intent(ActivityMyPaintGroup.this, ActivityPaint.class);
		Bundle data = new Bundle();
		PaintImageDto paintImageDto = new PaintImageDto(entry.getEntryId(), entry.getName(), entry.getImgUrl());
		data.putSerializable("PaintImageDto", paintImageDto);
		i.putExtras(data);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_layout:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Pull-down refresh does nothing; only load-more fetches data.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (isMyImage) {
			loadMyImageData();
		} else {
			loadImageData();
		}
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Ends the load-more indicator on every response, whether it is an error or not.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			// An error after the first page is shown as "no more data", while an error on page 1
			// shows the server's own message.
			if (!(page == 1)) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else {
			// A successful response of any other type is ignored and does not advance page.
			if (response instanceof PaintImageListResponse) {
				PaintImageListResponse resp = (PaintImageListResponse) response;
				initData(resp.imgList);
				page++;
			} else if (response instanceof MyImageListResponse) {
				MyImageListResponse resp = (MyImageListResponse) response;
				initData(resp.imgList);
				page++;
			}
		}

	}
}
