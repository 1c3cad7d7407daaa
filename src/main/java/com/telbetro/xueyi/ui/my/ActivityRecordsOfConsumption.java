/*
 * Shows the current user's consumption records in a list. onCreate sends the request, then
 * initView looks up the views and initData creates the backing list and its adapter and attaches
 * the adapter to the ListView. When the reply reaches responseResult, its records are appended and
 * the adapter is told to redraw. The back area closes the screen.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.ConsumeRecordDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.RecordsOfConsumptionRequest;
import com.telbetro.xueyi.sdk.response.RecordsOfConsumptionResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterConsumeRecord;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecordsOfConsumption extends ActivityBase{
	
	private TextView mTitle;
	private ListView mListView;
	private List<ConsumeRecordDto> datas;
	private AdapterConsumeRecord adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_records);

		UserMo user = PBGlobal.getGlobal().getCurUser();

		RecordsOfConsumptionRequest request = new RecordsOfConsumptionRequest(user.getUserid(), 1);
		// The activity is the callback, so the reply comes back later through responseResult.
		HttpEngine.getEngine().executeHttp(this, request,
				RecordsOfConsumptionResponse.class,this);
		// initView must run first, because initData calls setAdapter on mListView, which stays
		// null until initView looks it up.
		initView();
		initData();
	}
	
	private void initView() {
		
		findViewById(R.id.back_layout).setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.topbar_title_txt);
		mTitle.setText("消费记录");
		mListView = (ListView)findViewById(R.id.records);
	}
	
	private void initData(){
		datas = new ArrayList<ConsumeRecordDto>();
		adapter = new AdapterConsumeRecord(datas, this);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Records are appended rather than replaced, so every successful reply adds its entries after
	 * those already listed.
	 */
	private void addData(List<ConsumeRecordDto> aDatas) {
		datas.addAll(aDatas);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// The error check comes first, so a failed request only shows a toast and leaves the list
		// unchanged.
		if(response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if(response instanceof RecordsOfConsumptionResponse){
			RecordsOfConsumptionResponse resp = (RecordsOfConsumptionResponse)response;
			addData(resp.dtos);
		}
	}
}
