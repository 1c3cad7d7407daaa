/*
 * Shows one submitted work with its image, author, title and time, lists its text and voice
 * reviews, and lets a teacher add reviews or a student rate the work. onCreate reads the work id
 * from the intent, binds the views, then starts GetDataTask; on a "200" code that task fills the
 * header and chains GetCommentTask, which refills the shared list_comment and rebinds the adapter.
 * Text reviews go through SendCommentTask, star ratings through SendEvaTask, and finished
 * recordings through UploadUtil, whose callback reloads the reviews on failure. Each task field is
 * set when its task starts and cleared in its onPostExecute, so a second request of the same kind
 * cannot start meanwhile.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.BigPhotoActivity;
import com.telbetro.xueyi.adapter.WorksDetailsAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.view.MyListView;
import com.telbetro.xueyi.view.RecordButton;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.UploadUtil;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides clicks, receives the RecordButton callback when a voice recording ends and the
 * UploadUtil callbacks for that recording's upload.
 */
public class WorksDetailsActivity extends Activity implements View.OnClickListener,
		RecordButton.OnFinishedRecordListener, UploadUtil.OnUploadProcessListener {
	private LinearLayout ll_back;
	private Button btn_wenzi;
	private Button btn_send;
	private Button btn_yuyin;
	private Button btn_submit;

	private EditText edt_comment;
	private RatingBar rb_star;
	private RecordButton mVoiceBtn;

	private LinearLayout ll_yuyin;
	private LinearLayout ll_wenzi;
	private RelativeLayout rl_image;
	private RelativeLayout rl_student;
	private TextView tv_author;
	private TextView tv_mark;
	private TextView tv_time;
	private TextView tv_title;
	private LinearLayout ll_comment;
	private ImageView iv_work;
	/**
	 * Duration of the last finished recording, set by onFinishedRecord just before toUploadFile
	 * sends it as the "times" parameter.
	 */
	private int length = 0;

	private MyListView lv_comment;
	private InputMethodManager imm;
	private WorksDetailsAdapter mAdapter;
	private sPreferences iSPreferences;
	private ImageLoader mImageLoader;
	private DisplayMetrics dm;
	private GetCommentTask getCommentTask;
	private GetDataTask getDataTask;
	private SendEvaTask sendEvaTask;
	private SendCommentTask sendCommentTask;
	private ProgressDialog iPDialog;

	private String teacher_id;
	private String opus_id;
	private String mAuthor;
	private String mTitle;
	private String mTime;
	private String mImage;
	/**
	 * Rating state from the server: "1" locks the rating bar with the stored score and "2" hides
	 * the student panel; any other value leaves the layout as initView set it.
	 */
	private String mIsRate;
	/**
	 * Holds the server score until a rating is submitted, when onClick overwrites it with the
	 * rating bar's value for SendEvaTask to send.
	 */
	private String mScore;
	/**
	 * Shared review rows: GetCommentTask clears it before each request, appends the parsed rows
	 * afterwards, and the adapter is built on this same list.
	 */
	private List<HashMap<String, Object>> list_comment;
	
	/**
	 * Compared with the "code" field of each JSON reply; "300" gets a no-data message and any
	 * other non-"200" code a server error message.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";
	private String SERVICES_FIALED_500 = "500";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_details);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Order matters: initView reads teacher_id set in initVar, and the tasks started by
		// getData write into views bound by initView.
		initVar();
		initList();
		initView();
		getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the adapter's player so a review that is playing does not keep sounding after the
		// screen is gone.
		if (mAdapter != null && mAdapter.getmPlayer() != null) {
			mAdapter.getmPlayer().stop();
		}
	}

	private void initList() {
		list_comment = new ArrayList<HashMap<String, Object>>();
	}

	private void initVar() {
		try {
			opus_id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		iPDialog = new ProgressDialog(this);
		mImageLoader = new ImageLoader(this);
		iSPreferences = new sPreferences(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a stored teacher id the value is "0", which initView treats as a student: the
		// review input is hidden and the rating panel shown.
		teacher_id = iSPreferences.getSp().getString("c_teacher_id", "0");
	}

	/**
	 * Runs only after GetDataTask got a "200" reply. For example isRate "1" with score "3.5" shows
	 * three and a half stars, disables the bar, hides the submit button and marks the work as
	 * rated.
	 */
	private void initVWData() {
		tv_time.setText(mTime);
		tv_title.setText(mTitle);
		tv_author.setText(mAuthor);
		if (!comFunction.isNullorSpace(mImage)) {
			mImageLoader.setIs_src_detail(true);
			// The image is requested as a screen-wide square, matching the square area initView
			// gave rl_image.
			mImageLoader.setWidth(dm.widthPixels);
			mImageLoader.setHeight(dm.widthPixels);
			mImageLoader.DisplayImage(mImage, iv_work, false);
		}
		// Recordings are saved under the work title; GetCommentTask builds local voice paths from
		// the same title, so both must use mTitle.
		mVoiceBtn.setSavePath(mTitle);
		if (mIsRate.equals("1")) {
			rb_star.setRating(Float.parseFloat(mScore));
			rb_star.setEnabled(false);
			btn_submit.setVisibility(View.GONE);
			tv_mark.setText("已评价");
		} else if (mIsRate.equals("2")) {
			rl_student.setVisibility(View.GONE);
		}
	}

	private void initCommentList() {
		mAdapter = new WorksDetailsAdapter(this, list_comment);
		// A colour of 0 is fully transparent, so tapped rows get no highlight.
		lv_comment.setSelector(new ColorDrawable(0));
		lv_comment.setAdapter(mAdapter);
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_works_detail_back);
		rl_image = (RelativeLayout) findViewById(R.id.rl_image);
		rl_student = (RelativeLayout) findViewById(R.id.rl_student);
		iv_work = (ImageView) findViewById(R.id.iv_works_detail);
		tv_author = (TextView) findViewById(R.id.tv_works_author);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_time = (TextView) findViewById(R.id.tv_works_time);
		tv_title = (TextView) findViewById(R.id.tv_works_title);

		lv_comment = (MyListView) findViewById(R.id.lv_works);
		ll_comment = (LinearLayout) findViewById(R.id.ll_yuyin_comment);
		edt_comment = (EditText) findViewById(R.id.edt_comment);
		mVoiceBtn = (RecordButton) findViewById(R.id.btn_yuyin_luyin);
		ll_wenzi = (LinearLayout) findViewById(R.id.ll_wenzi);
		ll_yuyin = (LinearLayout) findViewById(R.id.ll_yuyin);
		btn_send = (Button) findViewById(R.id.btn_yuyin_send);
		btn_yuyin = (Button) findViewById(R.id.btn_yuyin);
		btn_wenzi = (Button) findViewById(R.id.btn_yuyin_wenzi);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		rb_star = (RatingBar) findViewById(R.id.rb_star);

		ll_back.setOnClickListener(this);
		btn_wenzi.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_yuyin.setOnClickListener(this);
		iv_work.setOnClickListener(this);
		mVoiceBtn.setOnFinishedRecordListener(this);
		btn_submit.setOnClickListener(this);

		// Square image area whose side is the screen width, e.g. 1080 px wide gives 1080 x 1080.
		rl_image.setLayoutParams(new RelativeLayout.LayoutParams(
				dm.widthPixels, dm.widthPixels));

		if (teacher_id.equals("0")) {
			ll_comment.setVisibility(View.GONE);
			rl_student.setVisibility(View.VISIBLE);
		} else {
			ll_comment.setVisibility(View.VISIBLE);
			rl_student.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing when comFunction.isWiFi_3G reports no connection or a details request is still
	 * pending; getComment and sendComment follow the same rule.
	 */
	private void getData() {
		if (comFunction.isWiFi_3G(WorksDetailsActivity.this)) {
			if (getDataTask == null) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}
	}

	private void getComment() {
		if (comFunction.isWiFi_3G(WorksDetailsActivity.this)) {
			if (getCommentTask == null) {
				getCommentTask = new GetCommentTask();
				getCommentTask.execute();
			}
		}
	}

	private void sendComment() {
		if (comFunction.isWiFi_3G(WorksDetailsActivity.this)) {
			if (sendCommentTask == null) {
				sendCommentTask = new SendCommentTask();
				sendCommentTask.execute();
			}
		}
	}

	/**
	 * 上传录音文件
	 */
	private void toUploadFile(String mapSavePath) {
		// The dialog stays up during the upload and is dismissed in onUploadDone.
		iPDialog.setIndeterminate(true);
		iPDialog.setMessage(getString(R.string.pdialog_map_voice_upload));
		iPDialog.setCancelable(true);
		if (!iPDialog.isShowing()) {
			iPDialog.show();
		}
		// Voice reviews use the same addOpusComment action as text reviews, but with type "2" and
		// the file sent as the "voiceUrl" form field.
		String requestURL = getString(R.string.app_web_url)//网址
				+ "/?c=api&a=addOpusComment";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(WorksDetailsActivity.this);
		Map<String, String> params = new HashMap<String, String>();

		params.put("member_teacher_id",teacher_id);
		params.put("opus_id", opus_id);
		params.put("type", "2");
		params.put("times", String.valueOf(length));
		uploadUtil.uploadFile(mapSavePath, "voiceUrl", requestURL, params);
	}

	/**
	 * Fetches "opusDetails" and copies the first element of its "data" array into the activity's
	 * header fields; they are written on the background thread and read by initVWData on the UI
	 * thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd = new ProgressDialog(WorksDetailsActivity.this);
		private JSONObject jObject;
		private JSONArray jArray_d;
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {
			// Clears the previous header values so a failed reload cannot leave old ones in place.
			mImage = null;
			mTime = null;
			mTitle = null;
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("opus_id", opus_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = comFunction.getDataFromServer("opusDetails",
					paramsList, WorksDetailsActivity.this);
			System.out.println("data: "+data);
			// Stays "" when parsing throws before the code is read; onPostExecute then shows the
			// server error, since "" is neither "200" nor "300". A null return means no reply and
			// shows the network error.
			String code = "";
			if (data != null) {
				try {
					jObject = new JSONObject(data);
					if (jObject == null) {
						return null;
					}
					code = jObject.getString("code");
					if (code.equals(SERVICES_SUCCESS)) {
						jArray_d = new JSONArray();
						jArray_d = jObject.getJSONArray("data");
						if (jArray_d == null) {
							return null;
						}
						mAuthor = jArray_d.getJSONObject(0).getString(
								"teacher_name");
						mTitle = jArray_d.getJSONObject(0).getString(
								"opus_title");
						mTime = jArray_d.getJSONObject(0).getString("addtime");
						// The server sends a relative image path, which is joined to the
						// app_image_work prefix.
						mImage = getString(R.string.app_image_work)
								+ jArray_d.getJSONObject(0).getString("imageUrl");
						mIsRate = jArray_d.getJSONObject(0).getString("isRate");
						mScore = jArray_d.getJSONObject(0).getString("score");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared first so getData can start a new request later.
			getDataTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					initVWData();
					// Reviews are loaded only after the details succeed, because voice review
					// paths are built from mTitle.
					getComment();
				} else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data),
							WorksDetailsActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							WorksDetailsActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						WorksDetailsActivity.this);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Parsed rows are gathered in fetched on the background thread and merged into list_comment
	 * only in onPostExecute, so the adapter's list is changed on the UI thread.
	 */
	private class GetCommentTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd = new ProgressDialog(WorksDetailsActivity.this);
		private JSONObject jObject;
		private JSONArray jArray_c;
		private List<HashMap<String, Object>> fetched = new ArrayList<HashMap<String, Object>>();
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {
			list_comment.clear();

			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();

			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("opus_id", opus_id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = comFunction.getDataFromServer(
					"opuscomment", paramsList, WorksDetailsActivity.this);
			String code = "";
			if (data != null) {
				try {
					jObject = new JSONObject(data);
					if (jObject == null) {
						return null;
					}
					// The rows are parsed whatever the code is; if "comment" is missing,
					// getJSONArray throws, the exception is caught and the code already read is
					// still returned with no rows.
					code = jObject.getString("code");

					jArray_c = new JSONArray();
					jArray_c = jObject.getJSONArray("comment");
					if (jArray_c == null) {
						return null;
					}
					for (int i = 0; i < jArray_c.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						// 评语编号，内容，类型，长度
						map.put("com_id", jArray_c.getJSONObject(i)
								.getString("opus_comment_id"));
						map.put("content", jArray_c.getJSONObject(i)
								.getString("opus_comment_content"));
						map.put("type", jArray_c.getJSONObject(i)
								.getString("opus_comment_type"));
						map.put("length", jArray_c.getJSONObject(i)
								.getString("opus_comment_duration"));
						// For a voice review the content becomes a local path and url the download
						// address, e.g. content "x" becomes app_path_voice + title + "/x" and url
						// becomes app_sounds + "x".
						if (jArray_c.getJSONObject(i)
								.getString("opus_comment_type").equals("2")) {// 2语音评论
							map.put("content", getString(R.string.app_path_voice)
									+ mTitle
									+ "/"
									+ jArray_c.getJSONObject(i).getString(
											"opus_comment_content"));
							map.put("url", getString(R.string.app_sounds)
									+ jArray_c.getJSONObject(i).getString(
											"opus_comment_content"));
							map.put("filename", mTitle);
						}
						fetched.add(map);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			getCommentTask = null;
			// Rows are added even when the code is not "200", as long as some were parsed.
			list_comment.addAll(fetched);
			if (result != null) {
				if (!result.equals(SERVICES_SUCCESS)) {
					if (result.equals(SERVICES_FIALED_300)) {
						comFunction.toastMsg(getString(R.string.err_no_comments_data),
								WorksDetailsActivity.this);
					} else {
						comFunction.toastMsg(getString(R.string.err_server_db),
								WorksDetailsActivity.this);
					}
				}
				// The adapter is rebuilt on every reply, error codes included, but not when there
				// was no reply at all.
				initCommentList();
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						WorksDetailsActivity.this);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Sends the trimmed text as a type "1" review without a progress dialog; onClick has already
	 * rejected blank text.
	 */
	private class SendCommentTask extends AsyncTask<Void, Void, String> {
		private JSONObject jObject;
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_teacher_id", teacher_id));
			paramsList.add(new BasicNameValuePair("opus_id", opus_id));
			paramsList.add(new BasicNameValuePair("type", "1"));
			paramsList.add(new BasicNameValuePair("content", edt_comment
					.getText().toString().trim()));
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = comFunction.getDataFromServer(
					"addOpusComment", paramsList, WorksDetailsActivity.this);
			String code = "";
			if (data != null) {
				try {
					jObject = new JSONObject(data);
					if (jObject == null) {
						return null;
					}
					code = jObject.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendCommentTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// Reloads the list so the new review appears, then clears the input.
					getComment();
					edt_comment.setText("");
					comFunction.toastMsg(getString(R.string.comment_succeed),
							WorksDetailsActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							WorksDetailsActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						WorksDetailsActivity.this);
			}
		}
	}

	/**
	 * Posts the work id and the chosen score to "addRate", showing a progress dialog until the
	 * reply.
	 */
	private class SendEvaTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd = new ProgressDialog(WorksDetailsActivity.this);
		private JSONObject jObject;
		private JSONArray jArray_d;
		private List<NameValuePair> paramsList;

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("opus_id", opus_id));
			paramsList.add(new BasicNameValuePair("score", mScore));
		}

		@Override
		protected String doInBackground(Void... params) {
			String data = comFunction.getDataFromServer("addRate",
					paramsList, WorksDetailsActivity.this);
			System.out.println(data);
			String code = "";
			if (data != null) {
				try {
					jObject = new JSONObject(data);
					if (jObject == null) {
						return null;
					}
					code = jObject.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				return null;
			}
			return code;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			sendEvaTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// Same locked state that initVWData applies when the server reports the work
					// as rated.
					rb_star.setEnabled(false);
					btn_submit.setVisibility(View.GONE);
					tv_mark.setText("已评价");
					comFunction.toastMsg(getString(R.string.toast_eva_success),
							WorksDetailsActivity.this);
				} else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data),
							WorksDetailsActivity.this);

				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							WorksDetailsActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						WorksDetailsActivity.this);
			}

			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;

		switch (v.getId()) {
		case R.id.ll_works_detail_back:
			finish();
			break;
		case R.id.iv_works_detail:
			// The full image address and the title are passed to BigPhotoActivity.
			bundle = new Bundle();
			bundle.putString("image", mImage);
			bundle.putString("image_name", mTitle);
			new IntentToOther(WorksDetailsActivity.this,
					BigPhotoActivity.class, bundle);
			break;
		case R.id.btn_yuyin_wenzi:
			// The text and voice input panels replace each other; only one is visible at a time.
			ll_yuyin.setVisibility(View.GONE);
			ll_wenzi.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_yuyin:
			ll_wenzi.setVisibility(View.GONE);
			ll_yuyin.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_yuyin_send:
			// Blank or whitespace-only text is ignored.
			if (!edt_comment.getText().toString().trim().equals("")) {
				if (imm.isActive()) {
					// Toggles the soft keyboard before sending while the input method is active.
					imm.toggleSoftInput(
							InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				sendComment();
			}
			break;
		case R.id.btn_submit:
			// Without a connection or while a rating request is pending, the tap is ignored.
			if (comFunction.isWiFi_3G(WorksDetailsActivity.this)) {
				if (sendEvaTask == null) {
					// A rating of zero stars is refused with a message instead of being sent.
					if (rb_star.getRating() == 0) {
						comFunction.toastMsg(
								getString(R.string.err_eva_star_null),
								WorksDetailsActivity.this);
					} else {
						// The float rating becomes the sent score, e.g. three stars gives "3.0".
						mScore = rb_star.getRating() + "";
						sendEvaTask = new SendEvaTask();
						sendEvaTask.execute();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishedRecord(String audioPath, int time) {
		length = time;
		toUploadFile(audioPath);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("content", audioPath);
		map.put("type", "2");
		// The length is stored as an int here, while rows parsed from the server hold it as a
		// String.
		map.put("length", time);
		map.put("url", "");
		map.put("filename", mTitle);
		// The adapter may not exist yet, for example when the reviews were never loaded, so it is
		// built on list_comment on demand.
		if (mAdapter == null) {
			initCommentList();
		}
		mAdapter.addItem(map);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the player only when it exists and is playing.
		if (mAdapter != null && mAdapter.getmPlayer() != null
				&& mAdapter.getmPlayer().isPlaying()) {
			mAdapter.getmPlayer().stop();
		}
	}

	@Override
	public void initUpload(int fileSize) {
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// A reply that is not JSON or has no "code" leaves code as "", which takes the failure
		// path.
		String code = "";
		try {
			JSONObject jobj = new JSONObject(message);
			if (jobj != null) {
				code = jobj.getString("code");
			}
		} catch (Exception e) {
		}
		// A failed upload is reported, and the reviews are reloaded from the server, which drops
		// the voice entry that onFinishedRecord showed for it.
		if (!code.equals(SERVICES_SUCCESS)) {
			// The toast and the reload touch the UI, so they are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					comFunction.toastMsg(getString(R.string.toast_upload_fail),
							WorksDetailsActivity.this);
					getComment();
				}
			});
		}
		iPDialog.dismiss();
	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}
}
