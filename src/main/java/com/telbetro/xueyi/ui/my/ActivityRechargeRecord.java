/*
 * Shows the current user's recharge history in a list. onCreate sends the request first. initData
 * then creates the backing list and its adapter, and initView attaches that adapter to the
 * ListView. When the reply reaches responseResult, its records are appended to the shared list and
 * the adapter is told to redraw. The back area is the only click handled.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.RechargeRecordDTO;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.RechargeRecordRequest;
import com.telbetro.xueyi.sdk.response.RechargeRecordResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterRechargeRecord;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityRechargeRecord extends ActivityBase{
	
	/**
	 * Holds the activity itself as a Context for building the adapter.
	 */
	private Context mContext = this;
	private TextView mTitle;
	private ListView mListView;
	private List<RechargeRecordDTO> datas;
	private AdapterRechargeRecord adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_rechargerecord);
		UserMo userMo = PBGlobal.getGlobal().getCurUser();
		RechargeRecordRequest request = new RechargeRecordRequest(userMo.uid, 1);
		// The activity is the callback, so the reply comes back later through responseResult.
		HttpEngine.getEngine().executeHttp(this, request ,RechargeRecordResponse.class, this);
		// initData must run before initView, because initView passes the adapter created in
		// initData to the ListView; the other order would pass a null adapter.
		initData();
		initView();
	}
	
	private void initView() {
		
		findViewById(R.id.back_layout).setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.topbar_title_txt);
		mTitle.setText("充值记录");
		mListView = (ListView)findViewById(R.id.rechargerecord);
		mListView.setAdapter(adapter);
	}
	
	private void initData(){
		datas = new ArrayList<RechargeRecordDTO>();
		adapter = new AdapterRechargeRecord(mContext, datas);
	}
	
	/**
	 * Records are appended rather than replaced, so each successful reply adds its entries below
	 * those already shown.
	 */
	private void addData(List<RechargeRecordDTO> aDatas) {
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
		// The error check comes first, so a failed request leaves the list as it is and shows only
		// a toast.
		if(response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if(response instanceof RechargeRecordResponse){
			RechargeRecordResponse resp = (RechargeRecordResponse)response;
			addData(resp.mList);
		}
		
	}

}
