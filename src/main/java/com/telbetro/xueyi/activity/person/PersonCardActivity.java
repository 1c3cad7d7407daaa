/*
 * Lets the member edit the text summary of their shared card and switch the card open or closed.
 * onCreate binds the views first, then reads the member id, open flag and summary from
 * sPreferences, then fills the views, so initView depends on both earlier steps. A switch change
 * sets type and runs CardAsyncTask against "cardIsOpen", and the finish button runs
 * SummaryAsyncTask against "updateMemberMessage". Each task is kept in a field while it runs, so a
 * second request of the same kind is not started. Each task writes its value back to sPreferences
 * only on a "200" code.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.view.WiperSwitch;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 分享名片窗口
 */
public class PersonCardActivity extends Activity implements View.OnClickListener {
	
	private sPreferences sPreferences; 					//操作公共参数
	private TextView tv_goback;
	private TextView tv_finish;
	private TextView tv_title;
	private EditText edittext;
	private WiperSwitch slidButton;
	private int type;
	private String summary;
	private String MemberID;
	private String iMessage;
	private CardAsyncTask cardAsyncTask;
	private SummaryAsyncTask summaryAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_card);
		findView();	
		initData();
		initView();
	}

	private void initData() {
		sPreferences = new sPreferences(this);
		MemberID = sPreferences.getSp().getString("c_id", "");
		type  = sPreferences.getSp().getInt("c_isopen", 0);
		// The default here is null, not empty; TextUtils.isEmpty in initView treats both alike, so
		// with no summary the layout keeps its own text.
		summary = sPreferences.getSp().getString("c_summary", null);
		Log.v("ms", "type"+type+",summary-->"+summary);
	}

	private void initView() {
		tv_title.setText(R.string.tv_namecard);
		if(!TextUtils.isEmpty(summary)) {
			edittext.setText(summary);
		}
		// Only the value 1 checks the switch; 0 or any other stored value leaves it as the layout
		// sets it.
		if(type == 1) {
			slidButton.setChecked(true);
		}
	}
	private void findView() {
		tv_goback = (TextView)findViewById(R.id.go_back);
		tv_title = (TextView)findViewById(R.id.title);
		tv_finish = (TextView)findViewById(R.id.tv_info_finish);
		edittext = (EditText)findViewById(R.id.edittext);
		slidButton = (WiperSwitch)findViewById(R.id.switchbtn);
		Log.v("ms", "slidButton-->");
		tv_goback.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		
		// Every toggle updates type before calling SubmitCard, so the field holds the latest state
		// even when no request is sent.
		slidButton.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				if(checkState) {
					type = 1;
				} else {
					type = 0;
				}
				Log.v("ms", type+"");
				SubmitCard();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			finish();
			break;
		case R.id.tv_info_finish:
			SubmitSummary();
			break;
		default:
			break;
		}		
	}
	private void SubmitSummary() {
		// Trimming first means a summary of only spaces counts as empty and is rejected before any
		// network check.
		summary = edittext.getText().toString().trim();
		if(TextUtils.isEmpty(summary)) {
			comFunction.toastMsg("请输入简介！",   this);
			return;
		}
		if(comFunction.isWiFi_3G(PersonCardActivity.this)) {
			// A non-null task means a save is already running, so the tap is dropped rather than
			// queued.
			if(summaryAsyncTask == null) {
				summaryAsyncTask = new SummaryAsyncTask();
				summaryAsyncTask.execute();
			}
		} else {
			comFunction.toastMsg("网络异常！",   PersonCardActivity.this);
		}
	}
	
	private void SubmitCard() {
		if(comFunction.isWiFi_3G(PersonCardActivity.this)) {
			if(cardAsyncTask == null) {
				cardAsyncTask = new CardAsyncTask();
				cardAsyncTask.execute();
			}
		} else {
			comFunction.toastMsg("网络异常！",   PersonCardActivity.this);
		}
	}
	/**
	 * 异步添加名片链接
	 *
	 */
	private class CardAsyncTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jojb;
		private int sentType;
		
		
		@Override
		protected void onPreExecute() {
			// Snapshot of type taken on the UI thread; onPostExecute compares it with type to find
			// toggles made while the request ran.
			sentType = type;
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", MemberID));
			paramsList.add(new BasicNameValuePair("type", sentType+""));
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Returns null when the server gives nothing, an empty string when the reply cannot be
			// parsed or lacks "code", and otherwise the code. The message is kept in iMessage.
			String requery = comFunction.getDataFromServer("cardIsOpen", paramsList, PersonCardActivity.this); 
			String json = "";
			Log.v("ms", "requery-->"+requery);
			if(requery != null){
				try {
					jojb = new JSONObject(requery);
					if (jojb == null) {
						return null;
					}					
					json = jojb.getString("code");
					iMessage = jojb.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			} else {			
			return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Clearing the field first lets the next toggle start a new request. While a request
			// runs, toggles still update type but send nothing, because of the null check in
			// SubmitCard; the latest type is sent below once this reply is in.
			cardAsyncTask = null;	
			if(result != null) {				
				if(result.equals("200")){					
					// The value stored is the one sent in onPreExecute.
					sPreferences.updateSp("c_isopen", sentType);
				}
			}
			// Example: switching on sends 1; if the switch is turned off before the reply, type is
			// 0 and sentType is 1, so a second request sends 0. This runs whether or not the first
			// reply was "200".
			if(type != sentType) {
				SubmitCard();
			}
			
		}
	}
	/**
	 * 异步链接
	 *
	 */
	private class SummaryAsyncTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jojb;
		
		
		@Override
		protected void onPreExecute() {
			// Cleared so a message left by an earlier card request is not toasted after this one.
			iMessage = null;
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", MemberID));
			paramsList.add(new BasicNameValuePair("type", "6"));
			paramsList.add(new BasicNameValuePair("content", summary));
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("updateMemberMessage", paramsList, PersonCardActivity.this); 
			String json = "";
			if(requery != null){
				try {
					jojb = new JSONObject(requery);
					if (jojb == null) {
						return null;
					}					
					json = jojb.getString("code");
					iMessage = jojb.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json;
			} else {			
			return null;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Released first so a failed save can be retried with another tap.
			summaryAsyncTask = null;	
			if(result != null) {				
				if(result.equals("200")){
					sPreferences.updateSp("c_summary", summary);
					// Only a "200" reply closes the screen; any other reply keeps it open.
					finish();
				} else if(!TextUtils.isEmpty(iMessage)) {
					comFunction.toastMsg(iMessage, PersonCardActivity.this);
				}
			}
			
		}
	}
}
