/*
 * Feedback screen. The member id is read once from preferences at creation, and the back button
 * closes the activity. The submit button checks the text box, then runs one SubmitFeedback task
 * that posts member_id and the trimmed text to the memberFeedback service. The task shows a
 * progress dialog while it runs and turns the reply into a code and a message. When it returns it
 * clears the guard field, so another submission can start.
 */
package com.telbetro.xueyi.activity.person;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends FragmentActivity {

	private sPreferences sPreferences;
	private String member_id;

	private String submitMessage;

	private SubmitFeedback submitFeedback;
	
	private String content;

	private Button btn_header_back;
	private Button btn_submit;
	private EditText edit_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_feedback);
		sPreferences = new sPreferences(this);
		// A missing key gives an empty id, which is still sent as member_id.
		member_id = sPreferences.getSp().getString("c_id", "");
		initHeader();
		initBodyer();
	}

	private void initHeader() {
		btn_header_back = (Button) findViewById(R.id.btn_header_back);
		btn_header_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initBodyer() {
		edit_feedback = (EditText) findViewById(R.id.txt_feedback_advice);
		btn_submit = (Button) findViewById(R.id.btn_feedback_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChecked())

					submit();
			}
		});
	}

	private boolean isChecked() {
		boolean is_ok = true;
		// Validation reads the raw text, while submit() trims it separately before sending.
		if (comFunction.isNullorSpace(edit_feedback.getText().toString())) {
			is_ok = false;
			comFunction.toastMsg(getString(R.string.err_null_feedback), this);
		}

		return is_ok;
	}

	private void submit() {
		// Captured on the UI thread so the task's onPreExecute can put it into the request list.
		content=edit_feedback.getText().toString().trim();

		// When the connectivity check fails nothing is sent and no message is shown here.
		if (comFunction.isWiFi_3G(this)) {
			// The null guard keeps a second tap from starting another request while one is
			// running; onPostExecute resets it.
			if (submitFeedback == null) {
				submitFeedback = new SubmitFeedback();
				submitFeedback.execute();
			}
		}

	}

	private class SubmitFeedback extends AsyncTask<Void, Void, String> {

		private List<NameValuePair> paramsList;
		private JSONObject jojb;
		/**
		 * Created together with the task, on the UI thread, with the activity as its context.
		 */
		private ProgressDialog pd = new ProgressDialog(FeedbackActivity.this);

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);// 设置ProgressDialog 的进度条是否不明确
			pd.setMessage(getString(R.string.pd_data_link));// 设置ProgressDialog的设置信息
			pd.setCancelable(true);// 设置是否可以通过点击Back键取消
			pd.show();

			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", member_id));
			paramsList.add(new BasicNameValuePair("content", content));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer(
					"memberFeedback", paramsList, FeedbackActivity.this);
			// Stays null when there is no reply or the JSON cannot be read, and onPostExecute
			// reports that as a network error.
			String code = null;
			if (requery == null) {
				return code;
			} else {
				try {
					jojb = new JSONObject(requery);
					if (jojb != null) {
						code = jojb.getString("code");
						submitMessage =jojb.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared first so a new submission is allowed whatever the outcome.
			submitFeedback=null;
			// The text is cleared only once the server has taken it, so a failed request keeps it
			// for another try.
			if ("200".equals(result)) {
				edit_feedback.setText("");
			}
			// Any non-null code, success or not, shows the server's message.
			if (result != null) {
				comFunction.toastMsg(submitMessage, FeedbackActivity.this);
			}else{
				comFunction.toastMsg(getString(R.string.err_net_link), FeedbackActivity.this);
			}
			// The dialog may already be gone if the user cancelled it with Back; the task itself
			// keeps running.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			
		}

	}

}
