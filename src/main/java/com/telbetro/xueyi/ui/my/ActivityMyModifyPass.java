/*
 * Lets the signed-in user change their password. onClick checks the three fields and sends a
 * member-setting request of type "PASSWORD" with the old password and both new entries.
 * responseResult handles the server's answer. On success the new password is written to the
 * current user held by PBGlobal and saved through UserDAO, and then the screen closes. On an error
 * the server's message is shown as a toast and the screen stays open.
 */
package com.telbetro.xueyi.ui.my;

import android.os.Bundle;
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

public class ActivityMyModifyPass extends ActivityBase {

	private EditText oldPass;
	private EditText newPass1;
	private EditText newPass2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass);
		
		initView();
	}

	private void initView() {

		// The back area and the right-hand top-bar area both go to this activity's onClick, which
		// tells them apart by view id.
		findViewById(R.id.back_layout).setOnClickListener(this);
		
		// The right-hand top-bar text is made visible and given the save label, so that area acts
		// as the submit button.
		findViewById(R.id.topbar_right_txt).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.topbar_title_txt)).setText("修改密码");
		((TextView)findViewById(R.id.topbar_right_txt)).setText(R.string.save);
		findViewById(R.id.right_btn_layout).setOnClickListener(this);
		
		oldPass = (EditText)findViewById(R.id.oldpass);
		newPass1 = (EditText)findViewById(R.id.password1);
		newPass2 = (EditText)findViewById(R.id.password2);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}else if(v.getId() == R.id.right_btn_layout){
			String strOldPass = oldPass.getText().toString();
			String strNewPass1 = newPass1.getText().toString();
			String strNewPass2 = newPass2.getText().toString();
			// The checks run in order (old, new, confirm), so only the first empty field is
			// reported. What counts as empty is decided by StringUtils.isEmpty.
			if(StringUtils.isEmpty(strOldPass)){
				LeHandler.getInstance().toastShow(this, "密码不能为空");
			}else if(StringUtils.isEmpty(strNewPass1)){
				LeHandler.getInstance().toastShow(this, "新密码不能为空");
			}else if(StringUtils.isEmpty(strNewPass2)){
				LeHandler.getInstance().toastShow(this, "确认密码不能为空");
			}else{
				UserMo user = PBGlobal.getGlobal().getCurUser();
				// The old password goes into the constructor, and both new entries are set
				// afterwards as public fields on the request.
				MyMemberSettingRequest request = new MyMemberSettingRequest
						(user.getUserid(),strOldPass,"PASSWORD");
				request.password1 = strNewPass1;
				request.password2 = strNewPass2;
				// The activity is passed as the callback, so the reply arrives later in
				// responseResult.
				HttpEngine.getEngine().executeHttp(this, request, MyMemberSettingResponse.class, this);
			}
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// The error check comes first, so a failed reply of any type only shows a toast and
		// nothing is stored.
		if(response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if(response instanceof MyMemberSettingResponse){
			// The new password is read again from the first new-password field at reply time
			// rather than kept from the request.
			String strNewPass1 = newPass1.getText().toString();
			UserMo user = PBGlobal.getGlobal().getCurUser();
			user.setPassword(strNewPass1);
			// Saves the updated user so the change is stored beyond the in-memory copy held by
			// PBGlobal.
			UserDAO.addOrUdpdateData(user);
			LeHandler.getInstance().toastShow(this, "修改密码成功");
			finish();
		}
	}
}
