/*
 * Lets the user choose a sex and save it to the server. The current user's stored value seeds
 * isMale. The male and female views work as a two-way toggle that keeps isMale and their selected
 * states in step. Saving sends "1" or "0" in a "SEX" member-setting request. When the server
 * accepts it, the global user is updated and saved through UserDAO, and the activity finishes with
 * RESULT_OK.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
import android.view.View;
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

public class ActivityMyModifySex extends ActivityBase {
	
	private View maleLayout,femaleLayout;
	/**
	 * This field has three states: null means nothing has been chosen yet, which blocks saving;
	 * true or false follows the option last tapped.
	 */
	private Boolean isMale = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_sex);
		
		isMale = PBGlobal.getGlobal().getCurUser().getIsMan();
		
		initView();
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.topbar_right_txt).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topbar_right_txt)).setText(R.string.save);
		findViewById(R.id.right_btn_layout).setOnClickListener(this);
		
		maleLayout = findViewById(R.id.male);
		femaleLayout = findViewById(R.id.female);
		// The listeners are attached before the preselection below because performClick runs
		// onClick, which sets isMale and both selected states.
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
		
		// If the stored user has no value, neither option starts selected and isMale stays null.
		if(isMale != null){
			if(isMale){
				maleLayout.performClick();
			}else{
				femaleLayout.performClick();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}else if(v.getId() == R.id.right_btn_layout){
			requestManage();
		}else if(v.getId() == R.id.male){
			isMale = true;
			femaleLayout.setSelected(false);
			maleLayout.setSelected(true);
		}else if(v.getId() == R.id.female){
			femaleLayout.setSelected(true);
			maleLayout.setSelected(false);
			isMale = false;
		}
	}
	
	private void requestManage(){
		UserMo user = PBGlobal.getGlobal().getCurUser();
		String modifyStringType = "SEX";
		// Saving with no selection only shows a toast and sends nothing.
		if(isMale == null){
			LeHandler.getInstance().toastShow(this, "请选择一个性别");
		}else{
			MyMemberSettingRequest request = new MyMemberSettingRequest
					(user.getUserid(),isMale ? "1":"0",modifyStringType);
			HttpEngine.getEngine().executeHttp(this, request, MyMemberSettingResponse.class, this);
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if(response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if(response instanceof MyMemberSettingResponse){
			UserMo user = PBGlobal.getGlobal().getCurUser();
			user.setIsMan(isMale);
			// RESULT_OK tells the calling screen that the sex was changed.
			setResult(RESULT_OK);
			
			UserDAO.addOrUdpdateData(user);
			finish();
		}
	}
}
