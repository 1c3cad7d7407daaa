/*
 * Shows the about-us screen. onCreate sends a MyAboutUsRequest through HttpEngine with this
 * activity as the callback. When a MyAboutusResponse arrives, responseResult fills the title and
 * description views. An error shows as a toast with the response's message, and the back bar
 * closes the screen.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyAboutUsRequest;
import com.telbetro.xueyi.sdk.response.MyAboutusResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.LeHandler;

public class ActivityAboutUs extends ActivityBase{
	
	private TextView content;
	private TextView aboutTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		
		MyAboutUsRequest request = new MyAboutUsRequest();
		HttpEngine.getEngine().executeHttp(this, request, MyAboutusResponse.class, this);
		
		initView();
	}
	
	private void initView(){
		content = (TextView) findViewById(R.id.about_us_content);
		aboutTitle = (TextView) findViewById(R.id.about_us_title);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.about_us);
	}
	
	/**
	 * Copies the server's description and title into the views found in initView, so initView must
	 * have run before this is called.
	 */
	private void initData(MyAboutusResponse resp){
		content.setText(resp.description);
		aboutTitle.setText(resp.title);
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
		
		// The error check comes first, so an error response never reaches the cast below and the
		// views keep their layout text.
		if (response.isError()) {
			LeHandler.getInstance().toastShow(this, response.errMsg());
		} else if (response instanceof MyAboutusResponse) {
			MyAboutusResponse resp = (MyAboutusResponse)response;
			initData(resp);
		}
	}

}
