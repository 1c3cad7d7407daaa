/*
 * Shows a teacher's profile. The name, description and image come from the launching Intent's
 * extras and are shown at once. The HTML content is fetched from the "teacherDetails" endpoint by
 * GetTeacherDetailTask and rendered in a WebView. onCreate sets up the header and views, starts
 * the task and then fills the text fields, while the task shows a progress dialog until it
 * finishes.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师简介
 * 
 */
public class TeacherInfoActivity extends Activity {

	private WebView webview;

	private ProgressDialog pd;

	private TextView tv_about;
	private TextView tv_name;
	private ImageView iv_icon;

	private String teacherId; // 老师的id
	private String teacher_Name;
	private String teacherDescription;
	private String teacherImageUrl;
	/**
	 * HTML body set by the background task on a "200" response and read in onPostExecute.
	 */
	private String teacher_content;

	private ImageLoader mImageLoader;
	/**
	 * Non-null only while a request runs, which prevents a second concurrent fetch.
	 */
	private GetTeacherDetailTask getTeacherDetailTask;

	private String SERVICES_SUCCESS = "200"; // 请求成功

	private TextView tv_title;
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info);
		initHeader();
		initVar();
		initView();
		// Started before initData. The task only touches the WebView, so the text fields from the
		// Intent can be filled while it runs.
		getTeacherDetail();
		initData();
	}

	private void initHeader(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.title);
        
        ll_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
	}
	
	private void initData() {
		tv_about.setText(teacherDescription);
		tv_name.setText(teacher_Name);
		tv_title.setText(getString(R.string.tv_teacher_about));

		mImageLoader.DisplayImage(teacherImageUrl, iv_icon, false);
	}

	private void initVar() {
		mImageLoader = new ImageLoader(TeacherInfoActivity.this);

		// The extras are read under these keys, and any missing one stays null. The id is sent to
		// the server as teacher_id.
		teacherId = getIntent().getStringExtra("id");
		teacher_Name = getIntent().getStringExtra("name");
		teacherDescription = getIntent().getStringExtra("description");
		teacherImageUrl = getIntent().getStringExtra("imageUrl");
	}

	private void initView() {
		iv_icon = (ImageView) findViewById(R.id.iv_icon_teacher);
		tv_about = (TextView) findViewById(R.id.tv_info_about);
		tv_name = (TextView) findViewById(R.id.tv_info_teacher);

		webview = (WebView) findViewById(R.id.webview);
		// This encoding matches the "UTF-8" passed to loadDataWithBaseURL in onPostExecute.
		webview.getSettings().setDefaultTextEncodingName("UTF-8");// utf-8
	}

	/**
	 * 获取老师详情
	 */
	private void getTeacherDetail() {
		if (comFunction.isWiFi_3G(TeacherInfoActivity.this)&&getTeacherDetailTask==null) {
			getTeacherDetailTask = new GetTeacherDetailTask();
			getTeacherDetailTask.execute();
		}
	}

	/**
	 * 用于获取老师详情
	 * 
	 */
	private class GetTeacherDetailTask extends AsyncTask<Void, Void, String> {

		private JSONObject jobj;
		private JSONObject jsonData;

		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {
			// A new dialog is created for each task and stored in the activity field pd so that
			// onPostExecute can dismiss it.
			pd = new ProgressDialog(TeacherInfoActivity.this);
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("teacher_id", teacherId));// id
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = comFunction.getDataFromServer("teacherDetails",
					paramsList, TeacherInfoActivity.this);
			// Stays "" if parsing fails before the code is read. onPostExecute then neither loads
			// content nor shows a toast.
			String result = "";
			if (json != null) {
				try {
					jobj = new JSONObject(json);
					if (jobj == null) {
						return null;
					}
					result = jobj.getString("code");
					if (result.equals(SERVICES_SUCCESS)) {

						jsonData = jobj.getJSONObject("data");

						teacher_content = jsonData.getString("teacher_content");

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

            // Reset so that getTeacherDetail can start another fetch.
            getTeacherDetailTask = null;
			// Only a null result, meaning no server response, produces the network error toast.
			// Any other code besides "200" leaves the WebView empty with no message.
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// The base and history URLs are empty, and the content is rendered as HTML
					// decoded as UTF-8.
					webview.loadDataWithBaseURL("",
							teacher_content, "text/html", "UTF-8", "");
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						TeacherInfoActivity.this);
			}

			pd.dismiss();
		}
	}
}
