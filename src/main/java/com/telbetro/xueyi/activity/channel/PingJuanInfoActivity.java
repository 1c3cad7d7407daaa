/*
 * Shows a teacher's profile, taken from the launching intent's extras, with a grid of that
 * teacher's works fetched from the server, and lets a logged-in user pay to submit homework to
 * them. Each onResume starts GetListTask. When it finishes, it installs a new grid adapter on
 * success or shows a toast otherwise, and then always calls getCoinData, which runs GetDataTask to
 * load the user's balance into coin. The progress dialog opened by the list task closes only when
 * the balance task ends or getCoinData finds no network. The add button either sends a user who is
 * not logged in to login, or compares balance with cost in dialog_coin.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.BigPhotoActivity;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.activity.person.MyAccountActivity;
import com.telbetro.xueyi.adapter.GvPingJuanInfoWorkAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.view.NoSlideGridView;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingJuanInfoActivity extends Activity implements View.OnClickListener{

	/**
	 * Shown in GetListTask.onPreExecute and dismissed in GetDataTask.onPostExecute or in the
	 * offline branch of getCoinData.
	 */
	private ProgressDialog pd;
	/**
	 * Replaced as a whole by GetListTask's fresh list on success. Each map holds the string keys
	 * id, title, imageUrl and HDimageUrl.
	 */
	private List<HashMap<String, Object>> list_works;
	private String teacherImageUrl,teacherDescription;
	/**访问服务器成功**/
	private String SERVICES_SUCCESS = "200";
	/**服务器无信息**/
	private String SERVICES_FIALED_300 = "300";
	private NoSlideGridView gv_pingjuan_info_work;
	/**
	 * Non-null only while a work-list fetch is pending. getData uses this to avoid starting a
	 * second task, and onPostExecute clears it.
	 */
	private GetListTask getListTask;
	private TextView txt_Name,txt_Description;
	private LinearLayout ll_pingjuan_info_teacher;
	private ImageView iv_Photo;
	private ImageLoader mImageLoader;
	private ScrollView sv_pingjuan_info;
	private Button btn_add;
	/**
	 * Price of a submission, taken from the intent extra "coin" and parsed as a float in
	 * dialog_coin.
	 */
	private String teacher_Coin;
	/**
	 * Same pending-task guard as getListTask, used for the balance request.
	 */
	private GetDataTask getDataTask;
	private sPreferences iSPreferences;
	/**
	 * User's balance string written by GetDataTask from data.coin. It stays null until a fetch
	 * succeeds, and in that case dialog_coin shows a toast instead of the dialog.
	 */
	private String coin;
	private String teacherId,teacher_Name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjuan_info);
		
		iSPreferences = new sPreferences(PingJuanInfoActivity.this);
		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setMessage(getString(R.string.pd_data_link));
		pd.setCancelable(true);
		
		// Any missing extra simply leaves its field null, and the view then shows empty text or no
		// image.
		try {
			teacherId = getIntent().getStringExtra("id");
			teacher_Name = getIntent().getStringExtra("name");
			teacherDescription = getIntent().getStringExtra("description");
			teacherImageUrl = getIntent().getStringExtra("imageUrl");
			teacher_Coin = getIntent().getStringExtra("coin");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// initHeadView must run before initInfo, because initInfo writes into iv_Photo, txt_Name
		// and txt_Description, which initHeadView looks up.
		initList();
		initHeadView();
		initView();
		
		initInfo();

	}

	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is created in initInfo and its cache is cleared here when the screen is
		// destroyed.
		if (mImageLoader!=null) {
			mImageLoader.clearCache();
			mImageLoader = null;
		}
	}


	/**
	 * Fills the header only from the intent extras; nothing here waits for the server.
	 */
	private void initInfo(){
		//加载老师图片
		mImageLoader = new ImageLoader(PingJuanInfoActivity.this);
		mImageLoader.DisplayImage(teacherImageUrl, iv_Photo, false);
		
		//老师名字
		txt_Name.setText(teacher_Name);
		//老师简介
		txt_Description.setText(teacherDescription);
		
		Log.v("ms", "pingJuanInfo--teacherDescription-->"+teacherDescription);
	}
	
	@SuppressWarnings("rawtypes")
	private void initList() {
		list_works = new ArrayList<HashMap<String, Object>>();
		
		
	}
	
	/**初始化头部view**/
	private void initHeadView() {
	
		sv_pingjuan_info = (ScrollView) findViewById(R.id.sv_pingjuan_info);
		iv_Photo = (ImageView) findViewById(R.id.iv_pingjuan_info_ico);
		txt_Name = (TextView) findViewById(R.id.txt_pingjuan_info_name);
		txt_Description = (TextView) findViewById(R.id.txt_pingjuan_info_description);
		btn_add = (Button) findViewById(R.id.btn_pingjuan_add);
		
		ll_pingjuan_info_teacher = (LinearLayout) findViewById(R.id.ll_pingjuan_info_teacher);
		ll_pingjuan_info_teacher.setOnClickListener(this);
		btn_add.setOnClickListener(this);
	}

	
	/**
	 * Runs on first display and on every return, for example from login or upload, so the works
	 * and the balance are fetched again each time. getData does nothing offline, and then
	 * getCoinData is never reached either.
	 */
	protected void onResume() {
		sv_pingjuan_info.smoothScrollTo(0, 0);
		getData();
		super.onResume();
	}




	public void initView() {

		gv_pingjuan_info_work = (NoSlideGridView) findViewById(R.id.gv_pingjuan_info_work);
		gv_pingjuan_info_work.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		
		gv_pingjuan_info_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the tapped map back from the adapter, using the HDimageUrl and title keys
				// stored by GetListTask.
				GvPingJuanInfoWorkAdapter adapter = (GvPingJuanInfoWorkAdapter) gv_pingjuan_info_work.getAdapter();
				
				Bundle bu = new Bundle();
				//作品大图地址
				bu.putString("image", adapter.getItem(position).get("HDimageUrl").toString());
				//作品名称
				bu.putString("image_name", adapter.getItem(position).get("title").toString());
				new IntentToOther(PingJuanInfoActivity.this, BigPhotoActivity.class,bu);
				
			}
		});
	}
	
	/**
	 * Builds a new adapter on each successful load instead of updating the old one.
	 */
	public void initWorkList() {
		gv_pingjuan_info_work.setAdapter(new GvPingJuanInfoWorkAdapter(PingJuanInfoActivity.this,list_works));
	}
	
	
	/**
	 * 返回
	 * @param v
	 */
	public void onBack(View v){
		finish();
	}
	
	
				
			
		
	
	
	@Override
	public void onClick(View v) {
		// One bundle serves both branches; only the cases that navigate fill it.
		Bundle bu = new Bundle();
		
		switch (v.getId()) {
		case R.id.ll_pingjuan_info_teacher:
			//老师名字
			bu.putString("name", teacher_Name);
			//老师简历
			bu.putString("description", teacherDescription);
			//老师头像
			bu.putString("imageUrl", teacherImageUrl);
			
			bu.putString("id", teacherId);
			
			new IntentToOther(PingJuanInfoActivity.this,TeacherInfoActivity.class,bu);
			break;
		case R.id.btn_pingjuan_add:
			
			//判断是否登录
			if (iSPreferences.getSp().getBoolean("isLogin", false) == false) {
				
				bu.putString("tag", "10");
				bu.putString("id", teacherId);
				bu.putString("name", teacher_Name);
				bu.putString("description", teacherDescription);
				bu.putString("imageUrl", teacherImageUrl);
				bu.putString("coin", teacher_Coin);

				new IntentToOther(PingJuanInfoActivity.this ,LoginActivity.class, bu);
				
			}else{
				//显示余额确认对话框
				dialog_coin();
			}
			
			break;
		}
	}
	
	/**
	 * Example: balance "30" and cost "50" give result -20, so the message gets the low-balance
	 * suffix and confirming opens MyAccountActivity. Balance "50" and cost "30" give 20, so
	 * confirming opens the upload screen with teacher_id. A result of exactly 0 counts as enough.
	 */
	private void dialog_coin(){
		
		String mycoin = coin;
		String mycost = teacher_Coin;
		
		if(comFunction.isNullorSpace(mycoin)
				|| comFunction.isNullorSpace(mycost)){
			comFunction.toastMsg(getString(R.string.toast_coin_null), PingJuanInfoActivity.this);
		}else{

			float balance = Float.valueOf(mycoin);
			float cost = Float.valueOf(mycost);
			 
			final float result = balance - cost;
			
			String message =null;
			if (result<0) {
				// The $take$ and $coin$ placeholders in the string resource are replaced with the
				// raw cost and balance strings.
				message = getString(R.string.dialog_works_message).replace("$take$", teacher_Coin).replace("$coin$", coin);
				message += getString(R.string.dialog_works_message_null);
			}else{
				message = getString(R.string.dialog_works_message).replace("$take$", teacher_Coin).replace("$coin$", coin);
			}
			
			new AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(R.string.btn_takeout_submit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// result is the final local captured when the dialog was built, so a
						// balance refresh after that does not change the branch taken.
						if (result < 0) {
							new IntentToOther(PingJuanInfoActivity.this, MyAccountActivity.class, null);
						} else {//上传作业
							Bundle bu =new Bundle();
							bu.putString("teacher_id", teacherId);
							new IntentToOther(PingJuanInfoActivity.this, PingJuanWorkUploadActivity.class, bu);
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("getcursize catch");
					}
				}
			}).create().show();
		}
		
		
		
	}
	

	/**
	 * 获取作品列表
	 */
	private void getData(){
		// Without WiFi or mobile data, no request is made and no message is shown.
		if (comFunction.isWiFi_3G(PingJuanInfoActivity.this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}
	}
	
	
	/**
	 * 异步调用用户数据
	 */
	private void getCoinData() {
		// When offline, the dialog left open by GetListTask must be closed here, since GetDataTask
		// will not run to dismiss it.
		if (comFunction.isWiFi_3G(PingJuanInfoActivity.this)) {
			if (getDataTask == null) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		} else {
			if (pd.isShowing()) {
				pd.dismiss();
			}
			comFunction.toastMsg(getString(R.string.err_net_link),
					PingJuanInfoActivity.this);
		}
	}
	
	/**
	 * 请求用户余额数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj;
		private int code;
		private JSONObject jobj_data;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			paramsList = new ArrayList<NameValuePair>();

			// An empty string is sent when no member id is stored.
			String member_id = iSPreferences.getSp().getString("c_id", "");
			paramsList.add(new BasicNameValuePair("member_id", member_id));

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			String requery = comFunction.getDataFromServer(
					"myAccount", paramsList,
					PingJuanInfoActivity.this);
			System.out.println("requery: " + requery);
			try {
				// A code other than 200 leaves coin unchanged. Any exception, such as a null
				// response or a missing key, is caught, so the previous balance is kept.
				jobj = new JSONObject(requery);
				if (jobj != null) {
					code = jobj.getInt("code");

					if (code == 200) {// 获取成功

						jobj_data = new JSONObject(jobj.getString("data"));
						if (jobj_data != null) {
							coin = jobj_data.getString("coin");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Clears the guard so the next getCoinData call can start a new request.
			getDataTask = null;
			if (pd.isShowing()) {
				pd.dismiss();
			}

		}

	}
	
	
	/**
	 * 请求作品数据
	 * 
	 */
	private class GetListTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj;
		private JSONArray jArray_m;
		private List<HashMap<String, Object>> newList;


		/**
		 * The reload fills a separate list, and the grid only receives it through a new adapter on
		 * success. The dialog shown here stays up until GetDataTask finishes, or until getCoinData
		 * finds no network, because GetListTask always calls getCoinData when it ends.
		 */
		@Override
		protected void onPreExecute() {
			// The reload fills a separate list, and the grid only gets it with a new adapter on
			// success.
			newList = new ArrayList<HashMap<String, Object>>();
			// The dialog stays up until GetDataTask finishes, or until getCoinData finds no
			// network, since GetListTask always calls getCoinData when it ends.
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("teacher_id", teacherId));

		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null only when the server call returns null. onPostExecute treats that as a
			// network failure.
			String result = null;
			String requery = comFunction.getDataFromServer(
					"opus", paramsList,
					PingJuanInfoActivity.this);
			if (requery != null) {
				// 有返回但解析失败时按服务器错误处理
				result = "";
				try {
					jobj = new JSONObject(requery);

					if (jobj != null) {
						// The code is read as a string so that it matches the string constants
						// "200" and "300".
						result = jobj.getString("code");
						if (result.equals(SERVICES_SUCCESS)) {

							jArray_m = new JSONArray();
							jArray_m = jobj.getJSONArray("data");

							if (jArray_m != null) {
								for (int i = 0; i < jArray_m.length(); i++) {
									HashMap<String, Object> hm = new HashMap<String, Object>();
									// id
									hm.put("id", jArray_m.getJSONObject(i)
											.get("teacher_opus_id").toString());

									// 标题
									hm.put("title",
											jArray_m.getJSONObject(i)
													.get("teacher_opus_title")
													.toString());
									// 缩略图
									hm.put("imageUrl",
											getString(R.string.app_image_opus)
													+ jArray_m.getJSONObject(i)
															.get("imageUrl")
															.toString());
									// 大图
									hm.put("HDimageUrl",
											getString(R.string.app_image_opus)
													+ jArray_m.getJSONObject(i)
															.get("HDimageUrl")
															.toString());

									newList.add(hm);
								}
							}
						}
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
			getListTask = null;
			// null means no response, "300" means the server has no works, and any other code,
			// including "" from an unparsable reply, shows the database error toast.
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {// 拉取成功
					list_works = newList;
					initWorkList();
				} else if (result.equals(SERVICES_FIALED_300)) {// 拉取信息为空

					comFunction.toastMsg(
							getString(R.string.err_server_no_data),
							PingJuanInfoActivity.this);

				} else {// 拉取失败
					comFunction.toastMsg(getString(R.string.err_server_db),
							PingJuanInfoActivity.this);

				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						PingJuanInfoActivity.this);
			}
			
			// Runs on every outcome, so the balance is refreshed and the progress dialog gets
			// dismissed even when the list fails.
			getCoinData();
			
		}

	}

}
