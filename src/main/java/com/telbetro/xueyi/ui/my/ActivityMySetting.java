/*
 * The settings hub of the "my" section. initView wires every row to onClick and, once per
 * creation, shows either the VIP label with its expiry text or the activate-VIP link. initData
 * runs on each onStart, so the avatar, coin count, nick and sign are read again from the global
 * user whenever the screen comes back into view. Most rows just open another activity.
 * Check-update and logout instead send requests whose replies reach responseResult, which either
 * shows an update dialog or an up-to-date dialog, or clears the global user, opens
 * ActivityUserMain and closes this screen.
 */
package com.telbetro.xueyi.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.dialog.DlgCommon;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.protocol.ICallback;
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.protocol.IServiceResponse;
import com.telbetro.xueyi.sdk.request.CheckUpdateRequest;
import com.telbetro.xueyi.sdk.request.MyUserLogOutRequest;
import com.telbetro.xueyi.sdk.response.CheckUpdateReponse;
import com.telbetro.xueyi.sdk.response.MyUserLogOutResponse;
import com.telbetro.xueyi.ui.ActivityBase;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.telbetro.xueyi.utils.LeHandler;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.UiLogicUtls;
import com.telbetro.xueyi.utils.VersionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Silences the lint warning about building SimpleDateFormat without an explicit Locale, as
 * closingDate does.
 */
@SuppressLint("SimpleDateFormat")
public class ActivityMySetting extends ActivityBase {
	
	/**
	 * The activate link and the VIP label are alternatives: initView makes exactly one of them
	 * visible.
	 */
	private TextView activateVip;
	private TextView isVip;
	private ImageView userIc;
	private TextView userNick;
	private TextView userSign;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);
		
		initView();
	}

	private void initView() {
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.setting);
		findViewById(R.id.user_layout).setOnClickListener(this);
		findViewById(R.id.gold).setOnClickListener(this);
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.clear_buffer).setOnClickListener(this);
		findViewById(R.id.feedback_request).setOnClickListener(this);
		findViewById(R.id.check_update).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
		activateVip = (TextView)findViewById(R.id.activate_vip);
		activateVip.setOnClickListener(this);
		
		isVip = (TextView)findViewById(R.id.is_vip);
		userIc = (ImageView)findViewById(R.id.user_ic);
		userNick = (TextView)findViewById(R.id.user_name);
		userSign = (TextView)findViewById(R.id.user_sign);
		UserMo user = PBGlobal.getGlobal().getCurUser();
		// The VIP state is read only here, during onCreate, so it is not refreshed by onStart when
		// the screen is shown again.
		if(user.isVip()){
			activateVip.setVisibility(View.GONE);
			isVip.setVisibility(View.VISIBLE);
			isVip.setText(closingDate(user.getVipExpireDate()));
		} else {
			activateVip.setVisibility(View.VISIBLE);
			isVip.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the VIP label from the is_vip string resource followed by the expiry date in
	 * parentheses. The input is parsed and formatted with the same pattern. If parsing throws, the
	 * stack trace is printed and time stays empty, so the label still appears, with an empty date
	 * inside the brackets.
	 */
	private String closingDate(String vipExpireDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-mm-dd");
		String time = "";
		try {
			Date date = format.parse(vipExpireDate);
			Calendar cd = Calendar.getInstance();
			cd.setTime(date);
			cd.add(Calendar.MONTH, 6);// 6个月
			time = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String msg = getResources().getString(R.string.is_vip);
		return msg + "(" + time + "过期)" ; 
	}

	/**
	 * The data is loaded here rather than in onCreate so that values changed in the global user
	 * while another screen was on top show up on return.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	private void initData() {
		UserMo user = PBGlobal.getGlobal().getCurUser();
		UiLogicUtls.setImage(this, userIc, null, user.getAvatarURL());
		((TextView)findViewById(R.id.gold_txt)).setText(user.getCoin() + "金币");
		userNick.setText(user.getNick());
		userSign.setText(user.getSign());
	}

	/**
	 * Offers the server's version number. Pressing the left button opens the server's address
	 * through an ACTION_VIEW intent. Any exception from parsing or starting the intent, such as no
	 * app able to handle the address, is logged instead of crashing.
	 */
	private void showUpdateDlg(String serVersion,final String url) {
		DlgCommon dlg = new DlgCommon(this, "发现新版本，版本号为："+"v"+serVersion, "确定更新", "取消");
		dlg.setBtnClickListener(new ICallback() {
			@Override
			public void callback(Object o) {
				// The callback receives the clicked button view, so its id tells which button was
				// pressed.
				View v = (View) o;
				if(v.getId()==R.id.leftBtn){
					
					try {
						Intent intent = new Intent();        
		                intent.setAction("android.intent.action.VIEW"); 
		                Uri content_url = Uri.parse(url);   
		                intent.setData(content_url);  
		                startActivity(intent);  
		            } catch(Exception e) {  
		                LogUtil.e("ActivityMySetting", e.getMessage());
		            }  
					
				}
			}
		});
		dlg.show();
	}
	private void showCanotUpdateDlg() {
		// Only a first button label is given; the second is null.
		DlgCommon dlg = new DlgCommon(this, "已经是最新版本", "确定", null);
		dlg.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.back_layout){
			finish();
		}else if(v.getId() == R.id.user_layout){
			Intent i = new Intent(this,ActivityUserInfo.class);
			startActivity(i);
		}else if(v.getId() == R.id.gold){
			Intent i = new Intent(this,ActivityGold.class);
			startActivity(i);
		}else if(v.getId() == R.id.account){
			Intent i = new Intent(this,ActivityAccount.class);
			startActivity(i);
		}else if(v.getId() == R.id.activate_vip){
			Intent i = new Intent(this,ActivityActiveVip.class);
			startActivity(i);
		}else if(v.getId() == R.id.clear_buffer){
			DlgCommon dlg = new DlgCommon(this, "清除缓存成功", "确定", null);
			dlg.show();
		}else if(v.getId() == R.id.feedback_request){
			Intent i = new Intent(this,ActivityFeedback.class);
			startActivity(i);
		}else if(v.getId() == R.id.check_update){
			// Sends the installed version name; the server's reply decides which of the two
			// dialogs appears.
			CheckUpdateRequest request = new CheckUpdateRequest(VersionUtil.getVersionName(this));
			HttpEngine.getEngine().executeHttp(this, request, CheckUpdateReponse.class, this);
			
		}else if(v.getId() == R.id.about_us){
			Intent i = new Intent(this,ActivityAboutUs.class);
			startActivity(i);
		}else if(v.getId() == R.id.logout){
			// Logging out takes two steps: this dialog asks for confirmation, and only its left
			// button sends the logout request.
			DlgCommon dlg = new DlgCommon(this, "是否登出", "是", "否");
			dlg.setBtnClickListener(new ICallback() {
				@Override
				public void callback(Object o) {
					View v = (View) o;
					if(v.getId() == R.id.leftBtn){
						UserMo user = PBGlobal.getGlobal().getCurUser();
						MyUserLogOutRequest request = new MyUserLogOutRequest(user.getUserid());
						// The outer instance is named explicitly because a bare this inside the
						// anonymous ICallback would refer to the callback, not the activity.
						HttpEngine.getEngine().executeHttp(ActivityMySetting.this, request, 
								MyUserLogOutResponse.class, ActivityMySetting.this);
					}
				}
			});
			dlg.show();
			
		}
		
	}
	
	@Override
	public void responseResult(IServiceResponse response) {
		super.responseResult(response);
		// The error check comes first, so a failed update check or logout only shows the server's
		// message.
		if(response.isError()){
			LeHandler.getInstance().toastShow(this, response.errMsg());
		}else if(response instanceof CheckUpdateReponse){
			CheckUpdateReponse resp = (CheckUpdateReponse)response;
			if(resp.isAlearyNew()){
				showCanotUpdateDlg();
			}else{
				showUpdateDlg(resp.versionId,resp.versionUploadUrl);
			}
		}else if(response instanceof MyUserLogOutResponse){
			// The global user is cleared before the user screen opens. RESULT_OK then tells the
			// caller that a logout happened.
			PBGlobal.getGlobal().setCurUser(null);
			Intent i = new Intent(this,ActivityUserMain.class);
			startActivity(i);
			setResult(RESULT_OK);
			finish();
		}
	}
}
