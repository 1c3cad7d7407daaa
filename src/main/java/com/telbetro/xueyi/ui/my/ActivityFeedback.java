/*
 * Collects feedback text and submits it. The top-bar right text is shown as a submit button.
 * Tapping it sends the text with the current user's id through HttpEngine, unless the text is
 * empty. responseResult toasts either the server's error or a success message, and closes the
 * screen on success.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyFacebackRequest;
import com.telbetro.xueyi.sdk.response.MyFacebackResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;

/**
 * 意见反馈
 */
public class ActivityFeedback extends ActivityBase{
	
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initView();
	}
	
	private void initView(){
		content = (EditText) findViewById(R.id.content);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.feedback);
		TextView topRight = (TextView) findViewById(R.id.topbar_right_txt);
		topRight.setVisibility(View.VISIBLE);
		topRight.setText("提交");
		// The click listener sits on the right_btn_layout container, not on the text view, so
		// onClick matches that id.
		findViewById(R.id.right_btn_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout){
			finish();
		}else if (id == R.id.right_btn_layout){
			String strContent = content.getText().toString();
			// Empty feedback is caught here, before any request is made, and shown as a toast.
			if (StringUtils.isEmpty(strContent)){
				LeHandler.getInstance().toastShow(this, "反馈内容不能为空");
			}else {
				UserMo user = PBGlobal.getGlobal().getCurUser();
				MyFacebackRequest request = new MyFacebackRequest(user.getUserid(), strContent);
				HttpEngine.getEngine().executeHttp(this, request, MyFacebackResponse.class, this);
			}
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if (response instanceof MyFacebackResponse){
			LeHandler.getInstance().toastShow(this, "反馈成功");
			this.finish();
		}
	}

}
