/*
 * Edits one user profile field, chosen by the type extra: EMAIL, CUSTOM or NICKNAME. onCreate
 * reads the type and the original value, and initView sets the hint, title and input type to
 * match. Saving sends the text with that type in a MyMemberSettingRequest. On success,
 * responseResult copies the text into the matching field of the global user, stores the user
 * through UserDAO, sets RESULT_OK and finishes, so a caller such as ActivityAccount refreshes its
 * labels.
 */
package com.telbetro.xueyi.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.MyMemberSettingRequest;
import com.telbetro.xueyi.sdk.response.MyMemberSettingResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

/**
 * 修改个人信息的通用界面：修改邮箱/修改个性签名/修改昵称
 */
public class ActivityMyEditFix extends ActivityBase{
	
	private EditText edittext;
	/**
	 * type decides both the screen setup and which user field is written; orgContent is the value
	 * shown when the screen opens.
	 */
	private String type, orgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_edit_fix);
		
		type = getIntent().getStringExtra("type");
		orgContent = getIntent().getStringExtra("orgContent");
		// A missing original value becomes an empty string, so the edit box starts blank.
		if(orgContent == null){
			orgContent = "";
		}
		
		initView();
		initData();
	}
	
	private void initView(){
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.topbar_right_txt).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topbar_right_txt)).setText(R.string.save);
		findViewById(R.id.right_btn_layout).setOnClickListener(this);
		
		edittext = (EditText) findViewById(R.id.edittext);
		// Any other type leaves the title and hint unset, and responseResult then writes no field
		// and sets no result.
		if (type.equals("EMAIL")){
			edittext.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			edittext.setHint("请输入邮箱地址");
			((TextView)findViewById(R.id.topbar_title_txt)).setText("修改邮箱");
		}else if (type.equals("CUSTOM")){
			edittext.setHint("请输入个性签名");
			((TextView)findViewById(R.id.topbar_title_txt)).setText("修改个性签名");
		}else if (type.equals("NICKNAME")){
			edittext.setHint("请输入昵称");
			((TextView)findViewById(R.id.topbar_title_txt)).setText("修改昵称");
		}
	}
	
	private void initData(){
		edittext.setText(orgContent);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout){
			finish();
		}else if(id == R.id.right_btn_layout){
			requestManage();
		}
	}
	
	private void requestManage(){
		String content = edittext.getText().toString();
		if (StringUtils.isEmpty(content)){
			LeHandler.getInstance().toastShow(this, "修改内容不能为空");
		}else {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// With no logged-in user, the request is not sent and login is asked for instead.
			if (user == null){
				UiLogicUtls.needUserLogin(this);
			}else {
				MyMemberSettingRequest request = new MyMemberSettingRequest(user.getUserid(), content, type);
				HttpEngine.getEngine().executeHttp(this, request, MyMemberSettingResponse.class, this);
			}
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if (response instanceof MyMemberSettingResponse){
			UserMo user = PBGlobal.getGlobal().getCurUser();
			if (type.equals("EMAIL")){
				// The text is read again from the edit box when the reply arrives, so it is
				// whatever the box holds at that moment.
				user.setEmail(edittext.getText().toString());
				this.setResult(Activity.RESULT_OK);
			}else if (type.equals("CUSTOM")){
				user.setSign(edittext.getText().toString());
				this.setResult(Activity.RESULT_OK);
			}
			if (type.equals("NICKNAME")){
				user.setNick(edittext.getText().toString());
				this.setResult(Activity.RESULT_OK);
			}
			// The user is stored after every successful response, before the screen closes.
			UserDAO.addOrUdpdateData(user);
			finish();
		}
	}
}
