/*
 * Registration form that asks the server to send a verification code to the entered phone number,
 * then submits every field to create an account. Two AsyncTasks do the network calls. Each task is
 * held in a field while it runs, so repeat taps are ignored until it finishes. Both report
 * failures through the shared errorString, which is set on the background thread and read in
 * onPostExecute. After a code is sent, a Timer ticks every second and posts to mHandler, which
 * shows the countdown on the code button and re-enables the button when the countdown ends.
 */
package com.telbetro.xueyi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText edt_User, edt_ConfirmPassword, edt_Password,
			edt_IdentifyCode, edt_Birthday, edt_School, edt_PhoneNumber,
			edt_NickName;
	private Button btn_Submit, btn_GetIdentifyCode;
	private LinearLayout ll_Back, ll_Nan, ll_Nv, ll_Sex;
	private Calendar c;
	/**
	 * Written in doInBackground and read in onPostExecute; null means the server sent no error
	 * message.
	 */
	private String errorString;
	private GetCodeTask iGetCodeTask;
	private RegisterTask iRegisterTask;
	/**
	 * Set to 60 when a code is sent and lowered by one on each one-second tick.
	 */
	private int minute;
	private Timer timer;
	private static final int DATE_DIALOG_ID = 1;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * 1 after tapping ll_register_nan and 0 after ll_register_nv; starts at 0 and is sent as
	 * member_sex.
	 */
	private int sex = 0;
	/**
	 * Stores the picked date in mYear, mMonth and mDay before passing it to upDate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			upDate(mYear, mMonth, mDay);
		}
	};
	/**
	 * Created on the main thread, so the timer thread's messages are handled there and can touch
	 * the button. what 1 shows the remaining count; any other value restores the label, re-enables
	 * the button and stops the timer.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message.what == 1) {
				btn_GetIdentifyCode.setText(minute
						+ getString(R.string.get_check_code_again));
			} else {
				btn_GetIdentifyCode
						.setText(getString(R.string.get_check_code));
				btn_GetIdentifyCode.setClickable(true);
				timer.cancel();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The date fields start at today and seed the date dialog.
		c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		initHeader();
		initBody();

	}

	private void initHeader() {
		ll_Back = (LinearLayout) findViewById(R.id.ll_register_back);
		ll_Back.setOnClickListener(this);
	}

	private void initBody() {
		edt_ConfirmPassword = (EditText) findViewById(R.id.edt_register_password_sure);
		edt_IdentifyCode = (EditText) findViewById(R.id.edt_register_identify_code);
		edt_Birthday = (EditText) findViewById(R.id.edt_register_birthday);
		edt_Password = (EditText) findViewById(R.id.edt_register_password);
		edt_PhoneNumber = (EditText) findViewById(R.id.edt_register_phonenum);
		edt_School = (EditText) findViewById(R.id.edt_register_school);
		edt_User = (EditText) findViewById(R.id.edt_register_user);
		edt_NickName = (EditText) findViewById(R.id.edt_register_nickname);
		btn_GetIdentifyCode = (Button) findViewById(R.id.btn_register_get_identify_code);
		btn_Submit = (Button) findViewById(R.id.btn_register_submit);
		ll_Nan = (LinearLayout) findViewById(R.id.ll_register_nan);
		ll_Nv = (LinearLayout) findViewById(R.id.ll_register_nv);
		ll_Sex = (LinearLayout) findViewById(R.id.ll_register_sex);
		ll_Nv.setOnClickListener(this);
		ll_Nan.setOnClickListener(this);
		btn_Submit.setOnClickListener(this);
		btn_GetIdentifyCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.ll_register_back:
			finish();
			break;
		case R.id.btn_register_get_identify_code:
			getCodeTask();
			break;
		case R.id.ll_register_nan:
			ll_Sex.setBackgroundResource(R.drawable.btn_picture_nan);
			sex = 1;
			break;
		case R.id.ll_register_nv:
			ll_Sex.setBackgroundResource(R.drawable.btn_picture_nv);
			sex = 0;
			break;
		// Passwords are compared only after every required field passes; on a mismatch both
		// password fields are cleared.
		case R.id.btn_register_submit:
			if (isWriteAll()) {
				if (edt_Password.getText().toString()
						.equals(edt_ConfirmPassword.getText().toString()))
					registerToServe();
				else {
					comFunction.toastMsg(
							getString(R.string.err_password_not_equal), this);
					edt_Password.setText("");
					edt_ConfirmPassword.setText("");
				}
			}
			break;
		default:
			break;
		}
	}

	private boolean isNameAdressFormat(String args) {
		boolean show = false;
		Pattern p = Pattern.compile("\\w+@(\\w+.)+[a-z]{2,3}");
		Matcher m = p.matcher(args);
		boolean b = m.matches();
		if (b) {
			show = true;
			System.out.println("有效邮件地址");
		}
		else {
			System.out.println("无效邮件地址");
		}
		return show;
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing a toast and focusing
	 * that field. The phone number and confirm-password fields are not checked here. Only the
	 * nickname uses isNullorSpace; the other fields fail only on an exactly empty string.
	 */
	private boolean isWriteAll() {
		boolean show = false;
		if (edt_User.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_user), this);
			edt_User.requestFocus();
		} else if (edt_Password.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_password), this);
			edt_Password.requestFocus();
		} else if (edt_Birthday.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_birthday), this);
			edt_Birthday.requestFocus();
		} else if (!isNameAdressFormat(edt_Birthday.getText().toString())) {
			comFunction.toastMsg(getString(R.string.err_wrong_birthday),
					this);
			edt_Birthday.requestFocus();
		} else if (edt_School.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_school),
					this);
			edt_School.requestFocus();
		} 
		else if (edt_IdentifyCode.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_check_code),
					this);
			edt_IdentifyCode.requestFocus();
		}
		else if (comFunction.isNullorSpace(edt_NickName.getText().toString())) {
			comFunction
					.toastMsg(getString(R.string.err_null_nickname), this);
			edt_NickName.requestFocus();
		} 
		else {
			show = true;
		}
		return show;
	}

	private void upDate(int year, int monthOfYear, int dayOfMonth) {
	}

	/**
	 * Only DATE_DIALOG_ID builds a dialog; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	/**
	 * Nothing happens unless comFunction.isWiFi_3G reports a connection. The null check blocks a
	 * second request until onPostExecute clears the field.
	 */
	private void getCodeTask() {
		if (comFunction.isWiFi_3G(this)) {
			if (iGetCodeTask == null) {
				iGetCodeTask = new GetCodeTask();
				iGetCodeTask.execute();
			}
		}
	}

	/**
	 * The first tick runs at once and then every 1000 ms. Starting from 60, the ticks show 59 down
	 * to 1; the next tick finds minute at 1 and sends what 0, which resets the button.
	 */
	private void initTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = mHandler.obtainMessage();
				if (minute > 1) {
					minute--;
					message.what = 1;
				} else
					message.what = 0;
				message.sendToTarget();
			}
		}, 0, 1000);
	}

	private class GetCodeTask extends AsyncTask<Void, Void, String> {
		private JSONObject jobj;
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {

			// The phone number is read here on the UI thread, before doInBackground runs off it.
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("phone", edt_PhoneNumber
					.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer(
					"getCode", paramsList, RegisterActivity.this);
			// Starts empty, so a response that fails to parse returns "", which onPostExecute
			// treats as neither success nor a server error.
			String isSuccess = "";
			if (requery == null) {
				return null;
			}
			try {
				jobj = new JSONObject(requery);
				errorString = null;
				isSuccess = jobj
						.getString("isSuccess");
				if (isSuccess.equals("false")) {
					errorString = jobj
							.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			iGetCodeTask = null;
			// A server message takes priority; success is any non-empty result other than "false",
			// which starts the 60-tick countdown and disables the button.
			if (errorString != null) {
				comFunction.toastMsg(errorString, RegisterActivity.this);
			} else if (result != null && result.length() > 0
					&& !result.equals("false")) {
				minute = 60;
				btn_GetIdentifyCode.setClickable(false);
				initTimer();
			}

		}
	}

	/**
	 * Uses the same connection check and single-task guard as getCodeTask.
	 */
	private void registerToServe() {
		if (comFunction.isWiFi_3G(this)) {
			if (iRegisterTask == null) {
				iRegisterTask = new RegisterTask();
				iRegisterTask.execute();
			}
		}

	}

	private class RegisterTask extends AsyncTask<Void, Void, String> {
		private JSONObject jobj;
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {

			// Every text value is trimmed before sending, and sex is sent as its decimal string.
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_name", edt_User
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("member_nickname",
					edt_NickName.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("phone", edt_PhoneNumber
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("code", edt_IdentifyCode
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("member_password",
					edt_Password.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("member_sex", String
					.valueOf(sex).trim()));
			paramsList.add(new BasicNameValuePair("member_date", edt_Birthday
					.getText().toString().trim()));
			paramsList.add(new BasicNameValuePair("member_school", edt_School
					.getText().toString().trim()));

		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer(
					"register", paramsList, RegisterActivity.this);
			String isSuccess = "";
			if (requery == null) {
				return null;
			}
			try {
				jobj = new JSONObject(requery);
				isSuccess = jobj
						.getString("isSuccess");
				// Here errorString is reset only after isSuccess is read, so if that read throws,
				// an earlier message stays in place.
				errorString = null;
				if (isSuccess.equals("false")) {
					errorString = jobj
							.getString("message");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			iRegisterTask = null;
			if (errorString != null) {
				comFunction.toastMsg(errorString, RegisterActivity.this);
			} else if (result != null && result.length() > 0
					&& !result.equals("false")) {
				// On success the user is told and LoginActivity is started; this activity is not
				// finished, so it stays on the back stack.
				comFunction.toastMsg(
						getString(R.string.register_succeed),
						RegisterActivity.this);
				Intent intent = new Intent();
				intent.setClass(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
			}

		}
	}

}
