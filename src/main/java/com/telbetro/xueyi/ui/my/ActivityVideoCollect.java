/*
 * Shows the current user's collected videos in a flat list with pull-up loading of more pages. The
 * request and reply cycle matches the study record screen: onCreate asks for page 1,
 * responseResult appends the reply through initData and advances page, and onLoadMore asks for the
 * next page. Tapping a row opens ActivityVideo for that video.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyVideoCollectRequest;
import com.telbetro.xueyi.sdk.response.MyVideoCollectResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterVideoCollect;
import com.telbetro.xueyi.ui.study.ActivityVideo;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户收藏的视频
 *
 */
public class ActivityVideoCollect extends ActivityBase implements AdapterView.OnItemClickListener, ICallback, PullToRefreshLayout.OnRefreshListener {

	private PullableListView listView;
	private PullToRefreshLayout refreshView;
	/**
	 * Every collected video loaded so far; the adapter holds this same list, so appending to it
	 * and notifying updates the rows.
	 */
	private List<Entry> entrys1;
	private AdapterVideoCollect adapter;
	/**
	 * Next page to request. It advances only on a successful reply, so a failed load retries the
	 * same page.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_collect);
		entrys1 = new ArrayList<Entry>();
		loadMyVideoData();
		initView();
	}
	
	
	private void loadMyVideoData() {
		UserMo user=PBGlobal.getGlobal().getCurUser();
		MyVideoCollectRequest request = new MyVideoCollectRequest(user.getUserid(),page);
		HttpEngine.getEngine().executeHttp(this, request, MyVideoCollectResponse.class, this);
	}
	
	private void initData(List<RecommendVideoDto> dtos) {
		for(RecommendVideoDto dto: dtos){
			// Each video becomes an entry carrying its account id, title, cover image and whether
			// it is already downloaded; its vid is stored as the string id.
			Entry entry=new Entry(Integer.valueOf(dto.accountId), dto.title, dto.firstImage, null,VideosDownloadManage.getManager().isAlreadyDownload(dto.vid));
			entry.setStrId(dto.vid);
			entrys1.add(entry);
		}
		// The adapter is built once over the accumulated list, then refreshed.
		if (adapter == null) {
			adapter = new AdapterVideoCollect(entrys1, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.video_of_collection);
		findViewById(R.id.topbar_title_img).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.topbar_title_img)).setImageResource(R.drawable.heart_white);
		// 数据
		listView = (PullableListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// 刷新
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's tag is cast to Entry directly.
		Entry entry = (Entry) view.getTag();
		
		Intent i = new Intent(this, ActivityVideo.class);
		Bundle b = new Bundle();
		b.putSerializable("VideoMo", new VideoMo(entry.getEntryId().intValue(), entry.getStrId(), null, entry.getImgUrl(), entry.getName()));
		// Only the VideoMo is passed; no share, download or collect extras are set.
		i.putExtras(b);
		startActivity(i);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Stops the load-more indicator whatever the outcome.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			// After the first page, an error is reported as "no more data"; on page 1 the server's
			// message is shown.
			if (page!=1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else {
			if (response instanceof MyVideoCollectResponse) {
				MyVideoCollectResponse resp = (MyVideoCollectResponse) response;
				initData(resp.videos);
				page++;
			}
		}
	}

	@Override
	public void callback(Object t) {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests the page held by page, which the last successful reply already advanced.
		loadMyVideoData();
	}

}
