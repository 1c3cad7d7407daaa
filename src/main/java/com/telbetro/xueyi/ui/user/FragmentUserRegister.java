/*
 * Registers a phone account: one button requests a verification code, the other validates the form
 * in verificationParam and sends a RegisterRequest with phone, numeric code and password. A
 * successful RegisterResponse becomes PBGlobal's current user, with the sent password, and the
 * flow moves on to FragmentUserPerfect for profile details; the login flag is not set here. Errors
 * from either request are shown as toasts.
 */
package com.telbetro.xueyi.ui.user;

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
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.GetVerificationCodeRequest;
import com.telbetro.xueyi.sdk.request.RegisterRequest;
import com.telbetro.xueyi.sdk.response.GetVerificationCodeResponse;
import com.telbetro.xueyi.sdk.response.RegisterResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;

public class FragmentUserRegister extends FragmentBase {
	
	private EditText phoneNumber,password,verificationCode;
	/**
	 * Password as sent with the last register request, used when the reply arrives.
	 */
	private String registerPassword;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_register, container, false);
		phoneNumber=(EditText) mView.findViewById(R.id.phone_number);
		password=(EditText) mView.findViewById(R.id.password);
		verificationCode=(EditText) mView.findViewById(R.id.verification_code);
		mView.findViewById(R.id.get_verification_code).setOnClickListener(this);
		mView.findViewById(R.id.register).setOnClickListener(this);
		mView.findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.topbar_title_txt)).setText(R.string.register);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.get_verification_code) {
			String phone=phoneNumber.getText().toString();
			if(StringUtils.isEmpty(phone)) {
				LeHandler.getInstance().toastShow(getActivity(), "手机号码不能为空");
			}else {
				GetVerificationCodeRequest request=new GetVerificationCodeRequest(phone);
				HttpEngine.getEngine().executeHttp(getActivity(), request, GetVerificationCodeResponse.class, this);
			}
		}else if(v.getId()==R.id.register) {
			if(verificationParam()) {
				String phone=phoneNumber.getText().toString();
				// Parsed again after validation; verificationParam has already rejected 0, so a
				// nonzero code is sent.
				int code=0;
				try {
					code=Integer.valueOf(verificationCode.getText().toString());
				}catch (Exception e) {
				}
				String pass=password.getText().toString();
				registerPassword=pass;
				RegisterRequest request=new RegisterRequest(phone, code, pass);
				HttpEngine.getEngine().executeHttp(getActivity(), request, RegisterResponse.class, this);
			}
		}else if(v.getId()==R.id.back_layout) {
			((ActivityUserMain)getActivity()).getMyFrgManager().gotoBlack();
		}
	}
	
	/**
	 * Checks phone, then code, then password, toasting only the first problem and returning true
	 * only when all pass.
	 */
	private boolean verificationParam() {
		boolean flag=false;
		String phone=phoneNumber.getText().toString();
		int code=0;
		try {
			// Empty or non-numeric text throws and leaves 0, so it fails the code==0 check: "abc"
			// and "0" are rejected, while "007" passes as 7.
			code=Integer.valueOf(verificationCode.getText().toString());
		}catch (Exception e) {
		}
		String pass=password.getText().toString();
		if(StringUtils.isEmpty(phone)) {
			LeHandler.getInstance().toastShow(getActivity(), "手机号码不能为空");
		}else if(code==0) {
			LeHandler.getInstance().toastShow(getActivity(), "验证码格式错误");
		}else if(StringUtils.isEmpty(pass)) {
			LeHandler.getInstance().toastShow(getActivity(), "密码不能为空");
		}else {
			flag=true;
		}
		return flag;
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		// The error check covers both request types before any type test.
		if(response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		}else  {
			// Only a register reply is handled on success; a successful code reply falls through
			// with nothing done.
			if(response instanceof RegisterResponse) {
				RegisterResponse regResponse=(RegisterResponse)response;
				// Builds the user from the reply fields alone. The password is added below.
				UserMo user=new UserMo(regResponse.uid, regResponse.id, regResponse.userName, regResponse.mobile);
				// The password sent with the request is stored, not the field's current text.
				user.setPassword(registerPassword);
				// Only the current user is set; the profile screen takes its user id from it.
				PBGlobal.getGlobal().setCurUser(user);
				((ActivityUserMain)getActivity()).getMyFrgManager().navigationView(new FragmentUserPerfect());
			}
		}
	}

}
