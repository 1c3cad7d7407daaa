/*
 * Shows the current user's study summary, with counts of collected videos, study records and
 * downloaded videos, plus a list of the user's class bills. Each onStart sends a
 * MyUserCenterRequest with this fragment as the callback. It also reads the local download count
 * directly from VideosDownloadManage. The server counts and the list are filled in later, when
 * responseResult passes the response to initData. Tapping a summary row opens the matching
 * activity, and tapping a list row opens ActivityClassBillDetail for that lesson.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ClassBillDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyUserCenterRequest;
import com.telbetro.xueyi.sdk.response.MyUserCenterResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterMyClassBill;
import com.telbetro.xueyi.ui.study.ActivityClassBillDetail;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 介：我的学习页面
 */
public class FragmentMyTabStudy extends FragmentBase {

	private TextView videoCollectionNum;
	private TextView studyRecordNum;
	private TextView downloadedNum;
	private ListView listView;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_tab_study, container, false);
		initView();
		return mView;
	}

	/**
	 * The click and item-click listeners are this fragment, so the three summary layouts and the
	 * list rows arrive in onClick and onItemClick below.
	 */
	private void initView() {
		
		mView.findViewById(R.id.video_collection_layout).setOnClickListener(this);
		mView.findViewById(R.id.study_record_layout).setOnClickListener(this);
		mView.findViewById(R.id.downloaded_layout).setOnClickListener(this);
		
		videoCollectionNum = (TextView)mView.findViewById(R.id.video_collection_num);
		studyRecordNum = (TextView)mView.findViewById(R.id.study_record_num);
		downloadedNum = (TextView)mView.findViewById(R.id.downloaded_num);
		
		listView = (ListView)mView.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Runs on every start, so coming back from a detail screen fetches the server counts again and
	 * recounts downloads. The downloaded number is set at once, while the other two wait for the
	 * response.
	 */
	@Override
	public void onStart() {
		super.onStart();
		UserMo curUser = PBGlobal.getGlobal().getCurUser();
		MyUserCenterRequest aReq = new MyUserCenterRequest(curUser.getUserid());
		HttpEngine.getEngine().executeHttp(getActivity(), aReq, MyUserCenterResponse.class, this);
		int dowNum = VideosDownloadManage.getManager().getAllDownloaders().size();
		downloadedNum.setText(String.valueOf(dowNum));
	}
	
	/**
	 * Builds a new adapter on every response, mapping each ClassBillDto to an Entry of lesson id,
	 * title and image URL, with null as the fourth argument; an empty simpleClass gives an empty
	 * list.
	 */
	private void initData(MyUserCenterResponse resp) {
		videoCollectionNum.setText(String.valueOf(resp.countCollect));
		studyRecordNum.setText(String.valueOf(resp.countRecord));
		List<Entry> datas = new ArrayList<>();
		for(ClassBillDto dto : resp.simpleClass) {
			datas.add(new Entry(Integer.valueOf(dto.lessonId), dto.lessonTitle,dto.imgUrl,null));
		}
		listView.setAdapter(new AdapterMyClassBill(datas, getActivity()));
	}
	

	/**
	 * An error is shown as a toast and leaves the earlier values in place; only a
	 * MyUserCenterResponse updates the screen.
	 */
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		} else if(response instanceof MyUserCenterResponse) {
			MyUserCenterResponse resp = (MyUserCenterResponse) response;
			initData(resp);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if(v.getId() == R.id.study_record_layout) {
			Intent i = new Intent(getActivity(), ActivityStudyRecord.class);
			startActivity(i);
		} else if(v.getId() == R.id.downloaded_layout) {
			Intent i = new Intent(getActivity(), ActivityDownload.class);
			startActivity(i);
		} else if(v.getId() == R.id.video_collection_layout) {
			Intent i = new Intent(getActivity(), ActivityVideoCollect.class);
			startActivity(i);
		}
	}
	
	
	/**
	 * The row tag is the Entry that AdapterMyClassBill.getView stored, and that setTag call is
	 * what makes this cast work. The lesson id and an isMyClassBill flag of true go to the detail
	 * activity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Entry entry = (Entry) view.getTag();
		Intent i = new Intent(getActivity(), ActivityClassBillDetail.class);
		i.putExtra("lessonId",entry.getEntryId());
		i.putExtra("isMyClassBill",true);
		startActivity(i);
	}


}
