/*
 * Password recovery screen with two network steps. Given an 11-character phone number, the
 * get-code button runs GetCodeTask against getPasswordPhoneCode with the user name and phone. If
 * no 500 message comes back, a Timer ticks once a second and posts to mHandler, which shows the
 * countdown on the button and re-enables it when the count ends. Once the user, phone and code
 * fields are filled, the submit button runs GetPasswordTask against forgotPassword. A 200 reply
 * with a data value opens AlterPasswordActivity with that value as member_id and closes this
 * screen. Each task field also acts as a guard against two requests of the same kind running at
 * once.
 */
package com.telbetro.xueyi.activity.person;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FindPWBackActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_Back;
	private EditText edt_PhoneNumber;
	private EditText edt_IdentifyCode;
	private Button btn_GetIdentifyCode;
	private Button btn_Submit;

	private EditText edt_User;
	/**
	 * Seconds left in the countdown; written on the Timer thread and read by mHandler on the UI
	 * thread.
	 */
	private int minute;// 分配置验证码
	private Timer timer;

	private String iPWMessage;// 提交密码
	private String iCodeMessage;// 获取验证码
	private String MemberID;

	private String SERVICES_SUCCESS = "200";// 成功
	private String SERVICES_FIALED_300 = "300";
	private String SERVICES_FIALED_500 = "500";// 错误信息

	private GetCodeTask getCodeTask;
	private GetPasswordTask getPasswordTask;

	/**
	 * Set to 1 once a code request has been tried; while it is 0, isWriteAll only warns and still
	 * allows submission.
	 */
	private int isGetNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		initView();
	}

	private void getCode() {
		if (comFunction.isWiFi_3G(this)) {
			if (getCodeTask == null) {
				getCodeTask = new GetCodeTask();
				getCodeTask.execute();
			}
		}
	}

	private void getPassword() {
		if (comFunction.isWiFi_3G(this)) {

			if (getPasswordTask == null) {
				getPasswordTask = new GetPasswordTask();
				getPasswordTask.execute();
			}
		}
	}

	private void initTimer() {
		timer = new Timer();
		// The first tick runs at once, then one runs every 1000 ms. Starting from 60, ticks lower
		// it to 59, 58 … 1 with what=1, and the tick after it reaches 1 sends what=0, which ends
		// the countdown.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = mHandler.obtainMessage();
				if (minute > 1) {
					minute = minute - 1;
					message.what = 1;
				} else {
					message.what = 0;
				}
				message.sendToTarget();
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may change the button even though
	 * the messages come from the Timer thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				btn_GetIdentifyCode.setText(minute
						+ getString(R.string.get_check_code_again));
			} else {
				btn_GetIdentifyCode
						.setText(getString(R.string.get_check_code));
				btn_GetIdentifyCode.setClickable(true);
				// Cancelling stops further ticks; without it the timer would keep sending what=0
				// every second.
				timer.cancel();
			}
		};
	};

	private void initView() {
		edt_PhoneNumber = (EditText) findViewById(R.id.edt_findpw_phonenum);
		edt_User = (EditText) findViewById(R.id.edt_findpw_user);
		edt_IdentifyCode = (EditText) findViewById(R.id.edt_findpw_code);
		btn_GetIdentifyCode = (Button) findViewById(R.id.btn_findpw_get_identify_code);
		btn_Submit = (Button) findViewById(R.id.btn_findpw_submit);
		ll_Back = (LinearLayout) findViewById(R.id.ll_findpw_back);
		ll_Back.setOnClickListener(this);
		btn_GetIdentifyCode.setOnClickListener(this);
		btn_Submit.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_findpw_back:
			finish();
			break;
		// 获取验证码
		case R.id.btn_findpw_get_identify_code:
			// EditText.length() counts characters, so only exactly 11 passes; an empty field
			// (length 0) falls through to the empty-phone toast.
			if (edt_PhoneNumber.length() == 11) {
				edt_IdentifyCode.requestFocus();
				getCode();
				// Set after the button press, independent of whether getCode() actually sent
				// anything.
				isGetNum = 1;
			} else if (edt_PhoneNumber.getText().toString().equals("")) {
				comFunction.toastMsg(getString(R.string.err_null_phone), this);
			} else {
				comFunction.toastMsg(getString(R.string.err_null_phone_ture),
						this);
			}
			break;
		// 提交验证
		case R.id.btn_findpw_submit:
			if (isWriteAll())
				getPassword();
			break;
		default:
			break;
		}
	}

	private boolean isWriteAll() {

		boolean isok = false;
		// Fields are checked in the order user, phone, code; the first empty one gets a toast and
		// focus, and submission is refused.
		if (edt_User.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_user), this);
			edt_User.requestFocus();
		} else if (edt_PhoneNumber.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_phone), this);
			// An empty field has length 0, so this second toast always follows the first in this
			// branch.
			if (edt_PhoneNumber.length() != 11) {
				comFunction.toastMsg(getString(R.string.err_null_phone_ture),
						this);
			}
			edt_PhoneNumber.requestFocus();
		} else if (edt_IdentifyCode.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_check_code), this);
			edt_IdentifyCode.requestFocus();
		} else {
			// The warning does not block: isok is still set to true below.
			if (isGetNum == 0) {
				comFunction.toastMsg(getString(R.string.err_null_message), this);
			}
			isok = true;
		}
		return isok;
	}

	/**
	 * 获取验证码
	 * 
	 */
	private class GetCodeTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			// Fields are read in onPreExecute, on the UI thread, rather than in doInBackground.
			paramsList.add(new BasicNameValuePair("member_name", edt_User
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("phone", edt_PhoneNumber
					.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer(
					"getPasswordPhoneCode", paramsList, FindPWBackActivity.this);
			String code = null;
			if (requery == null) {
				return code;
			} else {
				// a reply that can't be parsed still counts as answered
				code = "";
				try {
					jobj = new JSONObject(requery);
					if (jobj != null) {
						// Reset before parsing so a 500 message from an earlier request is not
						// shown again; only a 500 code sets it.
						iCodeMessage = null;
						code = jobj.getString("code");
						if (code.equals("500")) {
							iCodeMessage = jobj.getString("message");
						}
					}
				} catch (Exception e) {
					// Exception is caught, not just JSONException, so a missing code or message
					// key leaves code as whatever was assigned before the failure.
					e.printStackTrace();
				}
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getCodeTask = null;
			// Only iCodeMessage decides here and the result string is not read, so any reply
			// without a 500 code starts a 60-second countdown with the button disabled.
			if (iCodeMessage == null) {

				minute = 60;
				btn_GetIdentifyCode.setClickable(false);
				initTimer();
			} else {
				comFunction.toastMsg(iCodeMessage, FindPWBackActivity.this);
			}
		}
	}

	/**
	 * 提交密码信息
	 * 
	 */
	private class GetPasswordTask extends AsyncTask<Void, Void, String> {

		private List<NameValuePair> paramsList;
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_name", edt_User
					.getText().toString().trim()));
			// The phone goes under member_phone here, while GetCodeTask sends it as phone.
			paramsList.add(new BasicNameValuePair("member_phone",
					edt_PhoneNumber.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("code", edt_IdentifyCode
					.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("forgotPassword",
					paramsList, FindPWBackActivity.this);
			String code = null;
			if (requery == null) {
				return code;
			} else {
				// a reply that can't be parsed still counts as answered
				code = "";
				try {
					jobj = new JSONObject(requery);
					if (jobj != null) {

						code = jobj.getString("code");
						iPWMessage=null;
						if (code.equals(SERVICES_SUCCESS)) {
							// The data value is the member id passed on to AlterPasswordActivity.
							MemberID = jobj.getString("data");
							System.out.println("MemberID----->" + MemberID);
						}
						if (code.equals("500")) {
							iPWMessage = jobj.getString("message");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getPasswordTask = null;
			if (result != null) {
				// A 500 message takes precedence over success; other codes such as 300, or the
				// empty code from an unreadable reply, show nothing.
				if (iPWMessage != null) {
					comFunction.toastMsg(iPWMessage, FindPWBackActivity.this);
				} else if (SERVICES_SUCCESS.equals(result) && MemberID != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("member_id", MemberID);
					intent.putExtras(bundle);
					intent.setClass(FindPWBackActivity.this,
							com.telbetro.xueyi.activity.person.AlterPasswordActivity.class);
					startActivity(intent);
					// Finishing removes this screen, so Back from the next one does not return
					// here.
					finish();
				}
			}else{
				comFunction.toastMsg(getString(R.string.err_net_link), FindPWBackActivity.this);
			}
		}
	}

}
