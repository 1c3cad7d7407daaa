/*
 * Lists study videos grouped by category. onCreateView sends a StudyVideoGroupRequest with this
 * fragment as the callback, and responseResult either shows the error as a toast or passes the
 * response to initData. initData turns each non-empty group into an EntryGroup of Entry items and
 * sets an AdapterStudyVideo on the list. The adapter's callback opens ActivityVideoGroup for the
 * Entry it reports, using that entry's id and name.
 */
package com.telbetro.xueyi.ui.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.StudyVideoDto;
import com.telbetro.xueyi.sdk.dto.StudyVideoGroupDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.StudyVideoGroupRequest;
import com.telbetro.xueyi.sdk.response.StudyVideoGroupResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.ui.study.adapter.AdapterStudyVideo;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

public class FragmentVideo extends FragmentBase {
	
	private View mView;
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout parameters are not applied and the attach
		// flag has no effect.
		mView = inflater.inflate(R.layout.fragment_video, null, true);
		initView();
		StudyVideoGroupRequest request = new StudyVideoGroupRequest();
		HttpEngine.getEngine().executeHttp(getActivity(), request, StudyVideoGroupResponse.class, this);
		return mView;
	}
	
	private void initData(StudyVideoGroupResponse resp){
		List<EntryGroup> datas = new ArrayList<EntryGroup>();
		EntryGroup group;
		List<Entry> entrys;
		for(StudyVideoGroupDto groupDto : resp.videoGroups){
			// Groups without videos are dropped, so the list shows only categories that have
			// content.
			if(groupDto.studyVideos.size()>0){
				entrys = new ArrayList<Entry>();
				for(StudyVideoDto dto : groupDto.studyVideos){
					entrys.add(new Entry(Integer.valueOf(dto.bvcId), dto.bvcTitle, dto.imageUrl, null));
				}
				group = new EntryGroup(Integer.valueOf(groupDto.bvcId), groupDto.bvcTitle, entrys);
				datas.add(group);
			}
		}
		AdapterStudyVideo adapter = new AdapterStudyVideo(getActivity(), datas,
				new ICallback() {
					@Override
					public void callback(Object o) {
						// The adapter must pass an Entry here; any other object fails the cast.
						Entry entry = (Entry)o;
						Intent i = new Intent(getActivity(),ActivityVideoGroup.class);
						// Extras are keyed bvcId and title; the id is the group id given to the
						// Entry constructor above.
						i.putExtra("bvcId", entry.getEntryId());
						i.putExtra("title", entry.getName());
						startActivity(i);
					}
				});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	private void initView(){
		listView = (ListView) mView.findViewById(R.id.listview);
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response instanceof StudyVideoGroupResponse){
			StudyVideoGroupResponse resp = (StudyVideoGroupResponse)response;
			if(resp.isError()){
				// On error the list keeps whatever adapter it already had, which is none on the
				// first load.
				LeHandler.getInstance().toastShow(getActivity(), resp.errMsg());
			}else {
				initData(resp);
			}
		}
	}

}
