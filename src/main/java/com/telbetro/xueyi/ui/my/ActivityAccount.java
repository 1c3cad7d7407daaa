/*
 * Shows the current user's phone, email and nickname, taken from the user held by PBGlobal, and
 * opens editors for them. The email and nickname rows launch ActivityMyEditFix with a type key and
 * the current value, both under one request code. When it returns RESULT_OK, the labels are
 * re-read from the stored user object rather than fetched from the server. The password row opens
 * ActivityMyModifyPass without waiting for a result.
 */
package com.telbetro.xueyi.ui.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.ui.ActivityBase;

public class ActivityAccount extends ActivityBase{
	
	private TextView phoneNum, email, account;
	private UserMo user;
	/**
	 * One request code serves both the email and nickname edits, and onActivityResult uses it to
	 * ignore any other result.
	 */
	private final int MODIFY_USER_REQUESTCODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		
		user = PBGlobal.getGlobal().getCurUser();
		
		initView();
		setUserInfo();
	}
	
	private void initView(){
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.topbar_title_txt)).setText(R.string.account);
		
		phoneNum = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		account = (TextView) findViewById(R.id.acount);
		
		findViewById(R.id.phone_layout).setOnClickListener(this);
		findViewById(R.id.email_layout).setOnClickListener(this);
		findViewById(R.id.account_layout).setOnClickListener(this);
		findViewById(R.id.modify_pass_layout).setOnClickListener(this);
		
	}
	
	/**
	 * A missing email or nickname shows a placeholder label instead of null; the phone number is
	 * shown as is.
	 */
	private void setUserInfo(){
		phoneNum.setText(user.getPhoneNum());
		email.setText(user.getEmail()==null? "未设置" : user.getEmail());
		account.setText(user.getNick()==null? "未设置" : user.getNick());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout){
			finish();
		}else if(id == R.id.phone_layout){
			
		}else if(id == R.id.email_layout){
			Intent i = new Intent(this, ActivityMyEditFix.class);
			i.putExtra("type", "EMAIL");
			// orgContent may be null here, and the editor turns a null value into an empty string.
			i.putExtra("orgContent", user.getEmail());
			this.startActivityForResult(i, MODIFY_USER_REQUESTCODE);
			
		}else if(id == R.id.account_layout){
			Intent i = new Intent(this, ActivityMyEditFix.class);
			i.putExtra("type", "NICKNAME");
			i.putExtra("orgContent", user.getNick());
			this.startActivityForResult(i, MODIFY_USER_REQUESTCODE);
			
		}else if(id == R.id.modify_pass_layout){
			Intent i = new Intent(this, ActivityMyModifyPass.class);
			startActivity(i);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK){
			if (requestCode == MODIFY_USER_REQUESTCODE){
				setUserInfo();
			}
		}
	}

}
