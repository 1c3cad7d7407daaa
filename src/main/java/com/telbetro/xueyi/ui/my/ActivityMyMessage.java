/*
 * Shows the current user's message list. onCreate sets curPage to 1 and requests that page through
 * HttpEngine, and initView binds an empty list to AdapterMyMessage. The messages from each
 * MyMessageResponse are appended through the adapter, and errors appear as a toast.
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
import com.telbetro.xueyi.sdk.dto.MyMessageDto;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyMessageRequest;
import com.telbetro.xueyi.sdk.response.MyMessageResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.adapter.AdapterMyMessage;
import com.telbetro.xueyi.utils.LeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒（消息列表）
 */
public class ActivityMyMessage extends ActivityBase{
	
	private ListView listView;
	private AdapterMyMessage adapter;
	/**
	 * The page number sent with the request; only page 1 is requested in this class.
	 */
	private int curPage;
	private List<MyMessageDto> messages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		
		
		curPage = 1;
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// Assumes a current user exists, since getUserid is called on it directly.
		MyMessageRequest request = new MyMessageRequest(user.getUserid(), curPage);
		HttpEngine.getEngine().executeHttp(this, request, MyMessageResponse.class, this);
		
		initView();
	}
	
	private void initView(){
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText("消息提醒");
		
		listView = (ListView) findViewById(R.id.listview);
		// The adapter starts with an empty list, which later responses extend.
		messages = new ArrayList<MyMessageDto>();
		adapter = new AdapterMyMessage(messages, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout){
			finish();
			
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if (response instanceof MyMessageResponse){
			MyMessageResponse resp = (MyMessageResponse)response;
			// Appends rather than replaces, so repeated responses add to the rows already shown.
			adapter.addMessage(resp.messages);
		}
	}

}
