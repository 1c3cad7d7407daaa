/*
 * Edits one profile field of the signed-in member, chosen by the "type" extra, and saves it to the
 * server and to local preferences. initdata reads the extras before initview builds the screen,
 * because initview branches on type and content. Type "2" shows a two-choice sex picker that
 * uploads on tap, and any other type shows a text box that is checked when the finish button is
 * tapped. upDateInfo runs at most one UpdateInfoTask at a time, guarded by the updateInfoTask
 * field, which onPostExecute resets to null. On a "200" reply the new value is written to
 * preferences under the key for that type and the screen closes.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * @ClassName: PersonInfoAlterActivity
 * @Description: 个人信息修改
 */
public class PersonInfoAlterActivity extends Activity implements
		android.view.View.OnClickListener {

	private LinearLayout ll_back, ll_info_sex, ll_info_other, ll_clear;
	private TextView tv_finish, tv_info_name;
	private RelativeLayout re_sex_nan, re_sex_nv;
	private UpdateInfoTask updateInfoTask;
	private Button btn_clear;
	private EditText edt_info_alter;
	private ImageView iv_nan, iv_nv;
	private sPreferences iSPreferences;
	/**
	 * type, typeName and content come from the launching intent; content starts as the current
	 * value and is overwritten with the value to send before each upload.
	 */
	private String type, typeName, content;

	// 请求服务成功的返回码
	private String SERVICES_SUCCESS = "200";
	// 请求服务失败的返回码
	private String SERVICES_FIALED_300 = "300";
	// 请求服务器内部错误
	private String SERVICES_FIALED_500 = "500";

	// 请求类型，1代表昵称，2代表性别，3代表电话，4代表邮箱，5代表地址
	private String USER_CODE = "1";
	private String SEX_CODE = "2";
	private String PHONE_CODE = "3";
	private String EMAIL_CODE = "4";
	private String ADDRESS_CODE = "5";

	/**
	 * These int values match the string codes above; updateSp switches on them after parsing type.
	 */
	private static final int USER_TYPE = 1;
	private static final int SEX_TYPE = 2;
	private static final int PHONE_TYPE = 3;
	private static final int EMAIL_TYPE = 4;
	private static final int ADDRESS_TYPE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_alter);
		initVar();
		// initdata has to run before initview, which reads type and content.
		initdata();
		initview();
	}

	private void initVar() {
		iSPreferences = new sPreferences(this);
	}

	private void initdata() {
		try {
			type = getIntent().getStringExtra("type");
			typeName = getIntent().getStringExtra("typeName");
			content = getIntent().getStringExtra("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_info_back);
		ll_info_sex = (LinearLayout) findViewById(R.id.ll_info_sex);
		ll_info_other = (LinearLayout) findViewById(R.id.ll_info_other);
		ll_clear = (LinearLayout) findViewById(R.id.ll_alter_clear);
		tv_finish = (TextView) findViewById(R.id.tv_info_finish);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		re_sex_nan = (RelativeLayout) findViewById(R.id.re_sex_nan);
		re_sex_nv = (RelativeLayout) findViewById(R.id.re_sex_nv);
		edt_info_alter = (EditText) findViewById(R.id.edt_info_alter);
		iv_nan = (ImageView) findViewById(R.id.iv_sex_nan);
		iv_nv = (ImageView) findViewById(R.id.iv_sex_nv);
		btn_clear = (Button) findViewById(R.id.btn_alter_clear);

		ll_back.setOnClickListener(PersonInfoAlterActivity.this);
		re_sex_nan.setOnClickListener(PersonInfoAlterActivity.this);
		re_sex_nv.setOnClickListener(PersonInfoAlterActivity.this);
		tv_finish.setOnClickListener(PersonInfoAlterActivity.this);
		btn_clear.setOnClickListener(PersonInfoAlterActivity.this);
		// The watcher is attached before setText below, so it also fires for the initial content
		// and shows the clear button only when that content is non-empty.
		edt_info_alter.addTextChangedListener(watcher);

		tv_info_name.setText(typeName);
		if (type.equals(SEX_CODE)) {
			ll_info_sex.setVisibility(View.VISIBLE);
			ll_info_other.setVisibility(View.GONE);
			tv_finish.setVisibility(View.GONE);
			// The incoming sex is a display string: only an exact match with the tv_nan text ticks
			// that option, and anything else ticks the other.
			if (content.equals(getString(R.string.tv_nan))) {
				iv_nan.setVisibility(View.VISIBLE);
				iv_nv.setVisibility(View.GONE);
			} else {
				iv_nan.setVisibility(View.GONE);
				iv_nv.setVisibility(View.VISIBLE);
			}
		} else {
			if (type.equals(PHONE_CODE)) {
				// The phone type switches to a phone keypad and caps input at 11 characters.
				edt_info_alter.setInputType(InputType.TYPE_CLASS_PHONE);
				edt_info_alter.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			}
			edt_info_alter.setText(content);
			// Places the cursor after the existing text.
			edt_info_alter.setSelection(content.length());
			tv_finish.setVisibility(View.VISIBLE);
			ll_info_other.setVisibility(View.VISIBLE);
			ll_info_sex.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_info_finish:
			// Phone and email values must pass the comFunction checks; on failure a toast is shown
			// and the break leaves onClick without uploading.
			content = edt_info_alter.getText().toString();
			if (type.equals(PHONE_CODE)) {
				if (!comFunction.isMobile(content)) {
					comFunction
							.toastMsg(
									getString(R.string.toast_phone_error),
									PersonInfoAlterActivity.this);
					break;
				}
				upDateInfo();
			} else if (type.equals(EMAIL_CODE)) {
				if (!comFunction.isEmail(content)) {
					comFunction
							.toastMsg(
									getString(R.string.toast_email_error),
									PersonInfoAlterActivity.this);
					break;
				}
				upDateInfo();
			} else {
				upDateInfo();
			}
			break;
		case R.id.re_sex_nan:
			// Sex is sent as "1" or "0" rather than the display text, and updateSp stores this
			// same code under c_sex.
			content = "1";
			iv_nan.setVisibility(View.VISIBLE);
			iv_nv.setVisibility(View.GONE);
			upDateInfo();
			break;
		case R.id.re_sex_nv:
			iv_nan.setVisibility(View.GONE);
			iv_nv.setVisibility(View.VISIBLE);
			content = "0";
			upDateInfo();
			break;
		case R.id.btn_alter_clear:
			// Clearing the text triggers the watcher, which hides the clear button.
			edt_info_alter.setText("");
			break;
		case R.id.ll_info_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void upDateInfo() {
		// With no network, or while an update is still running, the tap does nothing and shows no
		// message.
		if (comFunction.isWiFi_3G(PersonInfoAlterActivity.this)) {
			if (updateInfoTask == null) {
				updateInfoTask = new UpdateInfoTask();
				updateInfoTask.execute();
			}
		}
	}

	private void updateSp(String id) {
		// Maps the numeric type to a preference key; type "3", for example, stores content under
		// c_phone, and values outside 1 to 5 store nothing.
		switch (Integer.valueOf(id)) {
		case USER_TYPE:
			iSPreferences.updateSp("c_nickname", content);
			break;
		case SEX_TYPE:
			iSPreferences.updateSp("c_sex", content);
			break;
		case PHONE_TYPE:
			iSPreferences.updateSp("c_phone", content);
			break;
		case EMAIL_TYPE:
			iSPreferences.updateSp("c_email", content);
			break;
		case ADDRESS_TYPE:
			iSPreferences.updateSp("c_address", content);
			break;
		default:
			break;
		}
	}

	/**
	 * @ClassName: UpdateInfoTask
	 * @Description: 修改个人信息任务
	 */
	private class UpdateInfoTask extends AsyncTask<Void, Void, String> {

		private List<NameValuePair> paramsList;
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {
			// The parameters are built on the UI thread, so they capture content as it is when the
			// task starts; member_id falls back to "" if no c_id is stored.
			paramsList = new ArrayList<NameValuePair>();
			paramsList
					.add(new BasicNameValuePair("member_id", iSPreferences
							.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("type", type));
			paramsList.add(new BasicNameValuePair("content", content));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction
					.getDataFromServer("updateMemberMessage", paramsList,
							PersonInfoAlterActivity.this);
			// Returns null when no response string came back and the "code" field otherwise. It
			// returns "" when the reply cannot be parsed, so onPostExecute treats a parse failure
			// as a refused update rather than a network error.
			String result = "";
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return null;
					}
					result = jobj.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 将修改任务置空
			updateInfoTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// Only a "200" code saves the value locally and closes the screen; any other
					// code, including "", shows the update-failed toast and keeps the screen open.
					updateSp(type);
					finish();
				}
				else {
					comFunction.toastMsg(
							getString(R.string.toast_update_fail),
							PersonInfoAlterActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						PersonInfoAlterActivity.this);
			}
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows whenever the box holds at least one character.
			if (edt_info_alter.getText().toString().length() == 0) {
				ll_clear.setVisibility(View.GONE);
			} else {
				ll_clear.setVisibility(View.VISIBLE);
			}
		}
	};
}
