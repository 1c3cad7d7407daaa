/*
 * Lets a member set a new password. The form checks that both fields are filled and match; then,
 * if a network is available, one background request named "changePassword" sends the member id
 * from the launching intent and the trimmed new password. Any reply code is shown with the server
 * message, and only code "200" also stores the password in preferences under "c_password" and
 * closes the screen. A null reply shows the network error, and the task reference stops a second
 * submit from starting another request while one runs.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordActivity extends Activity implements View.OnClickListener {
	/**
	 * 操作回执代码
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";
	private String SERVICES_FIALED_500 = "500";
	/**
	 * 声明控件
	 */
	private EditText edt_NewPassword, edt_ConfirmPassword;
	private LinearLayout ll_back;
	private Button btn_Submit;
	/**
	 * 服务器返回的提示语
	 */
	private String alterMessage;
	/**
	 * 用于存储信息的文件
	 */
	private sPreferences sPreferences;
	/**
	 * Read from the "member_id" extra; if the extra is missing it stays null and is sent as given.
	 */
	private String Member_ID;
	/**
	 * 创建一个异步线程对象
	 */
	private AlterPasswordTask alterPasswordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);

		sPreferences = new sPreferences(this);

		try {
			Member_ID = getIntent().getStringExtra("member_id");
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
	}

	private void initView() {
		edt_NewPassword = (EditText) findViewById(R.id.edt_alterpw_newpw);
		edt_ConfirmPassword = (EditText) findViewById(R.id.edt_alterpw_newpw_again);

		ll_back = (LinearLayout) findViewById(R.id.ll_alterpw_back);
		btn_Submit = (Button) findViewById(R.id.btn_alterpw_submit);

		ll_back.setOnClickListener(this);
		btn_Submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_alterpw_back:
			finish();
			break;
		case R.id.btn_alterpw_submit:
			if (isWriteAll()) {
				alterPWToServe();
			}
			break;
		default:
			break;
		}
	}

	private void alterPWToServe() {

		// Offline, the submit does nothing and shows no message.
		if (comFunction.isWiFi_3G(AlterPasswordActivity.this)) {
			if (alterPasswordTask == null) {
				alterPasswordTask = new AlterPasswordTask();
				alterPasswordTask.execute();
			}
		}
	}

	private class AlterPasswordTask extends AsyncTask<Void, Void, String> {

		/**
		 * 用于传递参数的集合
		 */
		List<NameValuePair> paramsList;
		JSONObject jobj;
		/**
		 * Set only when the reply code is "200"; it decides whether onPostExecute saves the
		 * password and finishes.
		 */
		boolean isLink;

		@Override
		protected void onPreExecute() {

			paramsList = new ArrayList<NameValuePair>();
			isLink = false;

			paramsList.add(new BasicNameValuePair("member_id", Member_ID));
			// The new password is read here on the UI thread, because doInBackground must not
			// touch views.
			paramsList.add(new BasicNameValuePair("member_md5pw",
					edt_NewPassword.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = com.telbetro.xueyi.widget.comFunction
					.getDataFromServer("changePassword", paramsList,
							AlterPasswordActivity.this);
			String result = null;

			if (requery != null) {
				try {
					jobj = new JSONObject(requery);

					if (jobj != null) {
						// code is stored before message is read, so a reply without "message"
						// still returns its code but leaves alterMessage null. A parse failure
						// before this point returns null.
						result = jobj.getString("code");
						alterMessage = null;

						if (result.equals(SERVICES_SUCCESS)) {
							isLink = true;
						}
						alterMessage = jobj.getString("message");
					} else {
						return result;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			alterPasswordTask = null;

			if (result != null) {
				// The server's message is shown for every returned code, success or not.
				comFunction.toastMsg(alterMessage, AlterPasswordActivity.this);
				if (isLink) {
					// Saves the field text as typed, while the request carried the trimmed text;
					// finish then closes this screen.
					sPreferences.updateSp("c_password",
							edt_NewPassword.getText().toString());
					finish();
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						AlterPasswordActivity.this);
			}
		}
	}

	/**
	 * Checks run in order and stop at the first failure, each showing its own toast and focusing a
	 * field. A mismatch also clears both fields so the user retypes them; for example, "abc" and
	 * "abd" fail the third check and return false.
	 */
	public boolean isWriteAll() {
		boolean isWrite = false;

		if (edt_NewPassword.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_new_pw),
					AlterPasswordActivity.this);
			edt_NewPassword.requestFocus();

		} else if (edt_ConfirmPassword.getText().toString().equals("")) {
			comFunction.toastMsg(getString(R.string.err_null_com_pw),
					AlterPasswordActivity.this);
			edt_ConfirmPassword.requestFocus();

		} else if (!edt_ConfirmPassword.getText().toString()
				.equals(edt_NewPassword.getText().toString())) {
			comFunction.toastMsg(getString(R.string.err_password_not_equal),
					AlterPasswordActivity.this);

			edt_NewPassword.setText("");
			edt_ConfirmPassword.setText("");
			edt_NewPassword.requestFocus();
		} else {
			isWrite = true;
		}
		return isWrite;
	}
}
