/*
 * Resets a password in two requests that share FindPasswordRequest and FindPasswordResponse: one
 * with only the phone, then one with phone, numeric code and new password. The step field tells
 * responseResult which request a reply answers, and codePending blocks the second request while
 * the first is unanswered. A successful reset navigates back through the activity's
 * MyFragmentManager.
 */
package com.telbetro.xueyi.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.FindPasswordRequest;
import com.telbetro.xueyi.sdk.response.FindPasswordResponse;
import com.telbetro.xueyi.ui.FragmentBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;

public class FragmentUserFindPass extends FragmentBase {
	private EditText phoneNumber, verificationCode, newpassword;
	/**
	 * 1 after a code request, 2 after a reset request, 0 before either.
	 */
	private int step;
	/** True from a code request until its reply arrives or it fails. */
	private boolean codePending;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_user_find_pass, container,
				false);
		phoneNumber = (EditText) mView.findViewById(R.id.phone_number);
		verificationCode = (EditText) mView.findViewById(R.id.verification_code);
		newpassword = (EditText) mView.findViewById(R.id.new_password);
		mView.findViewById(R.id.get_verification_code).setOnClickListener(this);
		mView.findViewById(R.id.confirm).setOnClickListener(this);
		mView.findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) mView.findViewById(R.id.topbar_title_txt)).setText(R.string.find_password);
		return mView;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.get_verification_code) {
			String phone=phoneNumber.getText().toString();
			if(StringUtils.isEmpty(phone)) {
				LeHandler.getInstance().toastShow(getActivity(), "手机号不能为空");
			}else {
				step=1;
				codePending=true;
				// Code and password are null on this step.
				FindPasswordRequest request=new FindPasswordRequest(phone, null, null);
				HttpEngine.getEngine().executeHttp(getActivity(), request, FindPasswordResponse.class, this);
			}
		}else if(v.getId()==R.id.confirm) {
			String phone=phoneNumber.getText().toString();
			String code=verificationCode.getText().toString();
			String password=newpassword.getText().toString();
			if(StringUtils.isEmpty(phone)) {
				LeHandler.getInstance().toastShow(getActivity(), "手机号不能为空");
			}else if(StringUtils.isEmpty(code)) {
				LeHandler.getInstance().toastShow(getActivity(), "验证码不能为空");
			}else if(StringUtils.isEmpty(password)) {
				LeHandler.getInstance().toastShow(getActivity(), "密码不能为空");
			}else if(codePending) {
				LeHandler.getInstance().toastShow(getActivity(), "验证码发送中");
			}else {
				Integer codeValue;
				try {
					// Example: "0123" becomes 123, while "12a4" throws, shows the format toast and
					// sends nothing.
					codeValue=Integer.valueOf(code);
				} catch (NumberFormatException e) {
					LeHandler.getInstance().toastShow(getActivity(), "验证码格式不正确");
					return;
				}
				step=2;
				// Only emptiness is checked above; the code text is parsed as an int here.
				FindPasswordRequest request=new FindPasswordRequest(phone, codeValue, password);
				HttpEngine.getEngine().executeHttp(getActivity(), request, FindPasswordResponse.class, this);
			}
		}else if(v.getId()==R.id.back_layout) {
			((ActivityUserMain)getActivity()).getMyFrgManager().gotoBlack();
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// Only a step-1 reply clears the flag, error or not; a failed call clears it in
		// responseFailure.
		if(step==1) {
			codePending=false;
		}
		// Errors are shown for any response type, before the type check below.
		if(response.isError()) {
			LeHandler.getInstance().toastShow(getActivity(), response.errMsg());
		}else {
			if(response instanceof FindPasswordResponse) {
				if(step==1) {
					LeHandler.getInstance().toastShow(getActivity(), "验证码已发送");
				}else if(step==2) {
					((ActivityUserMain)getActivity()).getMyFrgManager().gotoBlack();
				}
			}
			
		}
	}
	
	@Override
	public void responseFailure() {
		// Clears the flag whatever the step, so confirm is not blocked after a failed call; step
		// keeps its value.
		codePending=false;
	}
}
