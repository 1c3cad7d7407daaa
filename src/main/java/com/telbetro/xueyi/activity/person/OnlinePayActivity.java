/*
 * Takes a top-up amount and sends it only when it parses to a positive number and
 * comFunction.isWiFi_3G is true. A PayTask then posts member_id and total_fee to the server action
 * "onlinePay". The payTask field also serves as a busy flag: it is set before execute and cleared
 * in onPostExecute, so taps during a request start nothing. The reply's message is toasted, and
 * only code "200" closes the screen.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 在线充值: the member enters an amount in yuan and pays it online; the server turns a paid
 * amount into coins at the rate ("gold_proportion" extra, absent when opened from the login).
 */
public class OnlinePayActivity extends Activity implements View.OnClickListener {

	private EditText edt_money;
	private sPreferences iSPreferences;
	/**
	 * Non-null only while a request is running.
	 */
	private PayTask payTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay);
		iSPreferences = new sPreferences(this);
		edt_money = (EditText) findViewById(R.id.edt_onlinepay_money);
		String gold_proportion = getIntent().getStringExtra("gold_proportion");
		// When the rate is present, it replaces the "$number$" placeholder in tv_account_all.
		// Otherwise the label keeps the layout's text.
		if (!comFunction.isNullorSpace(gold_proportion)) {
			((TextView) findViewById(R.id.tv_onlinepay_proportion))
					.setText(getString(R.string.tv_account_all).replace("$number$", gold_proportion));
		}
		findViewById(R.id.ll_onlinepay_back).setOnClickListener(this);
		findViewById(R.id.btn_onlinepay_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_onlinepay_back:
			finish();
			break;
		case R.id.btn_onlinepay_submit:
			String money = edt_money.getText().toString().trim();
			float amount = 0;
			// An empty or non-numeric entry throws here and leaves amount at 0, so it gets the
			// same toast as "0" or "-5".
			try {
				amount = Float.parseFloat(money);
			} catch (NumberFormatException e) {
			}
			if (amount <= 0) {
				comFunction.toastMsg(getString(R.string.err_null_money), this);
			} else if (comFunction.isWiFi_3G(this)) {
				if (payTask == null) {
					payTask = new PayTask();
					// Sends the trimmed text as typed, not the parsed float. For example, "10.50"
					// goes to the server as "10.50".
					payTask.execute(money);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link), this);
			}
			break;
		}
	}

	private class PayTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd = new ProgressDialog(OnlinePayActivity.this);
		private String message;

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// Falls back to an empty member_id when no "c_id" is stored.
			paramsList.add(new BasicNameValuePair("member_id", iSPreferences.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("total_fee", params[0]));
			String requery = comFunction.getDataFromServer("onlinePay", paramsList, OnlinePayActivity.this);
			// A null result means no reply. It also stands for unparsable JSON or a missing "code"
			// or "message", and onPostExecute shows all of these as a network error.
			if (requery == null) {
				return null;
			}
			try {
				JSONObject jobj = new JSONObject(requery);
				message = jobj.getString("message");
				return jobj.getString("code");
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before anything else, so the submit button works again whatever the outcome.
			payTask = null;
			if (pd.isShowing()) {
				pd.dismiss();
			}
			if (result == null) {
				comFunction.toastMsg(getString(R.string.err_net_link), OnlinePayActivity.this);
			} else {
				comFunction.toastMsg(message, OnlinePayActivity.this);
				// Any other code shows the server's message and leaves the screen open for another
				// try.
				if (result.equals("200")) {
					finish();
				}
			}
		}
	}
}
