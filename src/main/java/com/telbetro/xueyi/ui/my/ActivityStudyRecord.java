/*
 * Shows the current user's video study history as a list grouped by date, with pull-up to load
 * more pages. onCreate sends the first page request. responseResult receives the reply, turns the
 * videos into date groups through initData and then advances page. Each pull-up in onLoadMore asks
 * for the page that page now holds. Tapping a video row opens ActivityVideo for that video.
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
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.StudyRecordVideoDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyVideoRecordRequest;
import com.telbetro.xueyi.sdk.response.MyVideoRecordResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterVideoStudyRecord;
import com.telbetro.xueyi.ui.study.ActivityVideo;
import com.telbetro.xueyi.utils.DateUtils;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;
import com.telbetro.xueyi.widget.refrash.PullableListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityStudyRecord extends ActivityBase implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private PullableListView listView;
	private PullToRefreshLayout refreshView;
	/**
	 * Date groups from every page loaded so far, in arrival order. It is only ever appended to, so
	 * each new adapter covers the whole history.
	 */
	private List<EntryGroup> datas;
	/**
	 * Next page to request, starting at 1. It goes up only after a successful reply, so a failed
	 * load asks for the same page again.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_record);
		datas = new ArrayList();
		loadMyVideoData();
		initView();
	}
	
	private void loadMyVideoData() {
		UserMo user=PBGlobal.getGlobal().getCurUser();
		// Sends the user id and the current page; the reply comes back through responseResult.
		MyVideoRecordRequest request = new MyVideoRecordRequest(user.getUserid(),page);
		HttpEngine.getEngine().executeHttp(this, request, MyVideoRecordResponse.class, this);
	}
	
	/**
	 * Splits the records into runs of the same formatted date, in the order received. For example,
	 * dates A, A, B give group A with two entries and group B with one. Grouping does not look
	 * across pages, so a page that starts on the same date as the previous page ended adds a
	 * second group for that date. An empty list adds one group with an empty date and no entries.
	 */
	private void initData(List<StudyRecordVideoDto> dtos) {
		List<Entry> entrys1 = new ArrayList<Entry>();
		String date = "";
		for(StudyRecordVideoDto dto: dtos){
			String vDate = DateUtils.getDateToString(dto.time);
			// The first record seeds the current date, so the first comparison always matches.
			if(StringUtils.isEmpty(date)){
				date = vDate;
			}
			if(vDate.equals(date)){
				Entry entry=new Entry(Integer.valueOf(dto.accountId), dto.title, dto.firstImage, null,VideosDownloadManage.getManager().isAlreadyDownload(dto.vid));
				entry.setStrId(dto.vid);
				entry.setNew(dto.isTrySee());
				entry.setIndex(dto.lessonId);
				entrys1.add(entry);
			} else {
				// Closes the finished group with a copy, because entrys1 is cleared and reused for
				// the next date.
				datas.add(new EntryGroup(date, new ArrayList<Entry>(entrys1)));
				date = vDate;
				entrys1.clear();
				Entry entry=new Entry(Integer.valueOf(dto.accountId), dto.title, dto.firstImage, null,VideosDownloadManage.getManager().isAlreadyDownload(dto.vid));
				entry.setStrId(dto.vid);
				entry.setNew(dto.isTrySee());
				entry.setIndex(dto.lessonId);
				entrys1.add(entry);
			}
		}
		// Adds the last open group, which the loop never closes itself.
		datas.add(new EntryGroup(date, new ArrayList<Entry>(entrys1)));
		// A new adapter is built over all groups loaded so far, keeping the current scroll position.
		int firstVisible = listView.getFirstVisiblePosition();
		listView.setAdapter(new AdapterVideoStudyRecord(this, datas));
		listView.setSelection(firstVisible);
	}
	
	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.study_record);
		findViewById(R.id.topbar_title_img).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.topbar_title_img)).setImageResource(R.drawable.study_record_white);
		// 数据
		listView = (PullableListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		// 刷新
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A date header row carries its EntryGroup: only a video row opens a video.
		if (!(view.getTag() instanceof Entry)) {
			return;
		}
		Entry entry = (Entry) view.getTag();
		
		Intent i = new Intent(this, ActivityVideo.class);
		Bundle b = new Bundle();
		// Only the id, vid, image URL and title go to the player; the third field is left null.
		b.putSerializable("VideoMo", new VideoMo(entry.getEntryId().intValue(),entry.getStrId(),  null, entry.getImgUrl(), entry.getName()));
		i.putExtra("isCanShare", true);
		i.putExtra("isCanDownload", true);
		// Collecting is offered only when the entry's index, set from lessonId, is 0.
		i.putExtra("isCanCollect", entry.getIndex()==0);
		i.putExtras(b);
		startActivity(i);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Ends the load-more indicator before the result is checked, so it stops on errors too.
		refreshView.loadmoreFinish(0);
		if (response.isError()) {
			// An error on a later page is shown as "no more data"; on the first page the server's
			// message is shown.
			if (page!=1) {
				LeHandler.getInstance().toastShow(this, R.string.no_more_data);
			} else {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			}
		} else {
			if (response instanceof MyVideoRecordResponse) {
				MyVideoRecordResponse resp = (MyVideoRecordResponse) response;
				initData(resp.videos);
				page++;
			}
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Requests the page held by page, which the last successful reply already advanced.
		loadMyVideoData();
	}

}
