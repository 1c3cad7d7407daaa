/*
 * Logs in with account and password: the click sends a LoginRequest, and a successful
 * LoginResponse becomes the global current user before the flow leaves. Where it goes depends on
 * the activity's isTriggerLogin flag: when it is set the activity only finishes, otherwise
 * ActivityMain is opened first. Forget-password and back go through the activity's
 * MyFragmentManager.
 */
package com.telbetro.xueyi.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.LoginRequest;
import com.telbetro.xueyi.sdk.response.LoginResponse;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;

public class FragmentUserLogin extends FragmentBase{
	private EditText account,password;
	/**
	 * Password as sent with the last login request, read when the reply arrives.
	 */
	private String loginPassword;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_login, container, false);
		account=(EditText)mView.findViewById(R.id.account);
		password=(EditText)mView.findViewById(R.id.password);
		mView.findViewById(R.id.login).setOnClickListener(this);
		mView.findViewById(R.id.forget_pass).setOnClickListener(this);
		mView.findViewById(R.id.back_layout).setOnClickListener(this);
		mView.findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.topbar_title_txt)).setText(R.string.login);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.login) {
			loginPassword=password.getText().toString();
			// Both fields are sent as typed; this fragment checks neither before the request.
			LoginRequest request=new LoginRequest(account.getText().toString(), loginPassword);
			HttpEngine.getEngine().executeHttp(getActivity(), request, LoginResponse.class, this);
		}else if(v.getId()==R.id.forget_pass) {
			((ActivityUserMain)getActivity()).getMyFrgManager().navigationView(new FragmentUserFindPass());
		}else if(v.getId()==R.id.back_layout) {
			((ActivityUserMain)getActivity()).getMyFrgManager().gotoBlack();
		}
	}

	
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Replies of other types, errors included, are ignored here.
		if(response instanceof LoginResponse) {
			if(response.isError()) {
				LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
			}else {
				UserInfoDTO dto=((LoginResponse)response).userInfo;
				// The user info DTO from the reply is wrapped in the app's user model.
				UserMo user=new UserMo(dto);
				// The password sent with the request is stored, not the field's current text.
				user.setPassword(loginPassword);
				// Stores the user and marks the session logged in on the shared PBGlobal instance.
				PBGlobal.getGlobal().setCurUser(user);
				PBGlobal.getGlobal().setLogin(true);
				// Set when the activity was launched with isTriggerLogin: finishing returns to the
				// screen that launched it; otherwise ActivityMain is started and this activity
				// closed.
				if(((ActivityUserMain)getActivity()).isTriggerLogin()) {
					getActivity().finish();
				}else {
					Intent i=new Intent(getActivity(), ActivityMain.class);
					startActivity(i);
					getActivity().finish();
				}
					
			}
		}
	}
	
	

}
