/*
 * Activates membership with a code the user types. Tapping the active button checks that the code
 * is not empty, then sends it with the current user's id through HttpEngine. responseResult either
 * toasts the error message or, on a MyActiveVipResponse, marks the global user as VIP, saves it
 * through UserDAO and closes the screen.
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
import com.telbetro.xueyi.sdk.request.MyActiveVipRequest;
import com.telbetro.xueyi.sdk.response.MyActiveVipResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;

public class ActivityActiveVip extends ActivityBase{
	
	private EditText activeCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_active_vip);
		
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText("会员激活");
		findViewById(R.id.active).setOnClickListener(this);
		
		activeCode = (EditText) findViewById(R.id.active_code);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id =v.getId();
		if (id == R.id.back_layout){
			finish();
		}else if (id == R.id.active){
			String code = activeCode.getText().toString();
			// An empty code is rejected here with a toast, and no request is sent.
			if (StringUtils.isEmpty(code)){
				LeHandler.getInstance().toastShow(this, "激活码不能为空");
			}else {
				UserMo user = PBGlobal.getGlobal().getCurUser();
				MyActiveVipRequest request = new MyActiveVipRequest(user.getUserid(), code);
				HttpEngine.getEngine().executeHttp(this, request, MyActiveVipResponse.class, this);
			}
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		
		if (response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if (response instanceof MyActiveVipResponse){
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// The flag is set on the in-memory user and then stored through UserDAO before the
			// screen closes.
			user.setVip(true);
			UserDAO.addOrUdpdateData(user);
			LeHandler.getInstance().toastShow(this, "激活会员成功");
			this.finish();
		}
	}

}
