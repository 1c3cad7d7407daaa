/*
 * Lets the user spend gold either to get a lesson's class bill or to have a painting image
 * emailed, depending on which id the launching intent carries. onCreate reads the title, gold,
 * lessonId and imgId extras, then initView sets the header and text for the chosen mode. Tapping
 * confirm sends the matching request with this activity as its callback. responseResult then shows
 * a recharge dialog when the balance is short, or a toast on error. On success it stores the
 * returned coin balance on the current user, persists it and finishes.
 */
package com.telbetro.xueyi.ui.study;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.ClassBillGetRequest;
import com.telbetro.xueyi.sdk.request.PaintDownloadImgRequest;
import com.telbetro.xueyi.sdk.response.ClassBillGetResponse;
import com.telbetro.xueyi.sdk.response.PaintDownloadImgResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.my.ActivityRecharge;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.StringUtils;
import com.telbetro.xueyi.utils.UiLogicUtls;

/**
 * 获取课单
 * 
 */
public class ActivityGetClassBill extends ActivityBase {

	/**
	 * Gold cost shown in the labels; it is 0 when the intent has no "gold" extra.
	 */
	private int gold;
	private String title;
	private TextView desp;
	/**
	 * A nonzero lessonId selects class-bill mode everywhere in this class; 0, the default for a
	 * missing extra, selects image mode.
	 */
	private int lessonId;
	/**
	 * Read only when lessonId is 0; if both ids are 0, confirm sends no request.
	 */
	private int imgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_class_bill);
		title = getIntent().getStringExtra("title");
		gold = getIntent().getIntExtra("gold", 0);
		lessonId = getIntent().getIntExtra("lessonId", 0);
		imgId = getIntent().getIntExtra("imgId", 0);
		initData();
		// initView must run after the extras are read, because it branches on lessonId and formats
		// gold into the labels.
		initView();
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		findViewById(R.id.confirm).setOnClickListener(this);
		desp = (TextView) findViewById(R.id.desp);
		if(lessonId!=0){
			((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.get_class_bill);
			desp.setText("");
		} else {
			((TextView) findViewById(R.id.topbar_title_txt)).setText("下载图片");
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// The delivery address is shown only for a logged-in user with a non-empty email;
			// otherwise the description stays blank.
			if (user!=null && !StringUtils.isEmpty(user.getEmail())) {
				desp.setText("图片将自动发送至"+user.getEmail());
			} else {
				desp.setText("");
			}
		}
		((TextView) findViewById(R.id.gold_num)).setText(gold + "金币");
		((TextView) findViewById(R.id.class_bill_title)).setText(title);
		((TextView) findViewById(R.id.message)).setText("将花费" + gold + "金币");
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back_layout) {
			finish();
		} else if (v.getId() == R.id.confirm) {
			UserMo user = PBGlobal.getGlobal().getCurUser();
			// With no current user, the login prompt replaces the request and nothing is sent.
			if (user == null) {
				UiLogicUtls.needUserLogin(this);
			} else {
				String passStr = user.getPassword();
				if(lessonId!=0){
					ClassBillGetRequest request = new ClassBillGetRequest(user.getUserid(), lessonId, passStr);
					// Passing this as the callback routes the reply into responseResult below.
					HttpEngine.getEngine().executeHttp(this, request, ClassBillGetResponse.class, this);
				} else if(imgId!=0){
					PaintDownloadImgRequest request = new PaintDownloadImgRequest(user.getUserid(), user.getEmail(), imgId, passStr);
					//设置等待时间
					HttpEngine.getEngine().setTimeOut(30*1000);
					HttpEngine.getEngine().executeHttp(this, request, PaintDownloadImgResponse.class, this);
				}
			}
		}
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		if (response instanceof ClassBillGetResponse) {
			ClassBillGetResponse resp = (ClassBillGetResponse)response;
			// isNoMoney is checked before isError, so a reply flagged as no money shows the
			// recharge dialog instead of the error toast.
			if(resp.isNoMoney()){
				DlgCommon dlg=new DlgCommon(this, "余额不足，请先充值", "充值", "我知道了");
				dlg.setBtnClickListener(new ICallback() {
	                @Override
	                public void callback(Object object) {
	                    View v = (View) object;
	                    // Only the left "充值" button opens ActivityRecharge; the other button
	                    // starts nothing.
	                    if (v.getId() == R.id.leftBtn) {
	                        Intent i = new Intent(ActivityGetClassBill.this, ActivityRecharge.class);
	                        startActivity(i);
	                    }
	                }
	            });
				dlg.show();
			} else if (resp.isError()) {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			} else {
				LeHandler.getInstance().toastShow(this, "获取成功");
				// RESULT_OK tells a caller that started this screen for a result that the class
				// bill was obtained.
				setResult(Activity.RESULT_OK);
				UserMo mo = PBGlobal.getGlobal().getCurUser();
				// The server's coin balance overwrites the local value and is saved through
				// UserDAO, so later reads of the user see the new balance.
				mo.setCoin(resp.coin);
				UserDAO.addOrUdpdateData(mo);
				finish();
			}
		} else if (response instanceof PaintDownloadImgResponse) {
			//恢复默认等待时间
			HttpEngine.getEngine().setTimeOut(0);
			PaintDownloadImgResponse resp = (PaintDownloadImgResponse)response;
			if(resp.isNoMoney()){
				DlgCommon dlg=new DlgCommon(this, "余额不足，请先充值", "充值", "我知道了");
				dlg.setBtnClickListener(new ICallback() {
	                @Override
	                public void callback(Object object) {
	                    View v = (View) object;
	                    if (v.getId() == R.id.leftBtn) {
	                        Intent i = new Intent(ActivityGetClassBill.this, ActivityRecharge.class);
	                        startActivity(i);
	                    }
	                }
	            });
				dlg.show();
			} else if (response.isError()) {
				LeHandler.getInstance().toastShow(this, response.errMsg());
			} else {
				UserMo mo = PBGlobal.getGlobal().getCurUser();
				mo.setCoin(resp.coin);
				UserDAO.addOrUdpdateData(mo);
				// The email in the toast is read from the current user, the same address the
				// request was sent with.
				String email = PBGlobal.getGlobal().getCurUser().getEmail();
				LeHandler.getInstance().toastShow(this, "图片已发送到"+email+", 请注意查收");
				finish();
			}
		} 
	}
}
