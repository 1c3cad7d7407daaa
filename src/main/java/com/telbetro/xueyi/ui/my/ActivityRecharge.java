/*
 * Takes an amount typed by the user and, when a user is logged in, sends it with that user's id as
 * a RechargeRequest through HttpEngine. Without a user, it hands off to the login prompt instead.
 * The reply is parsed as a plain BaseResponses and only its message is shown, as a toast.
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
import com.telbetro.xueyi.sdk.request.RechargeRequest;
import com.telbetro.xueyi.sdk.response.BaseResponses;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.UiLogicUtls;

/**
 * 充值: sends the amount as an Alipay recharge order. The coins are added by the server once the
 * payment is confirmed there; the reply's message tells the order's state.
 */
public class ActivityRecharge extends ActivityBase {

	private EditText money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.recharge);
		money = (EditText) findViewById(R.id.money);
		findViewById(R.id.zhifubao_recharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v.getId() == R.id.zhifubao_recharge) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			if (user == null) {
				UiLogicUtls.needUserLogin(this);
			} else {
				// The amount goes as typed, as a string, with no parsing here, so an empty field
				// sends an empty money value.
				RechargeRequest request = new RechargeRequest(user.getUserid(), money.getText().toString());
				// This activity is the listener, so the reply arrives in responseResult below.
				HttpEngine.getEngine().executeHttp(this, request, BaseResponses.class, this);
			}
		}
	}

	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		LeHandler.getInstance().toastShow(this, response.errMsg());
	}
}
