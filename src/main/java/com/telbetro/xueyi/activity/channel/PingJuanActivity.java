/*
 * Shows a row of category titles above a grid of teacher entries, both loaded from the server's
 * "marking" request. onCreate reads the starting category id and title index from the Intent, and
 * then GetListTask fetches the categories and teachers together. On code "200", initView builds
 * the title bar and the grid from the shared lists list_marking and list_teacher, so views are
 * built only after a fetch has filled them. Picking another title, by tapping it or the right
 * button, stores that category's id and runs GetTeacherListTask, which reloads only the teacher
 * grid. Tapping a grid cell opens PingJuanInfoActivity with that teacher's fields.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.GvChannelPingJuanAdapter;
import com.telbetro.xueyi.entity.PingJuanInfo;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评卷信息
 */
public class PingJuanActivity extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private HorizontalScrollView h_scroll_view_pingjuan;				//标题栏
	private LinearLayout ll_pingjuan_titlebar,ll_title_right;
	private Button btn_title_right;
	private LinearLayout ll_fragment_layout_to_add;
	private TextView[] tvTitles;
	/**
	 * mWith is the measured width of the right-button area, and mCur is the index of the
	 * highlighted title. Each title is (screen width - mWith)/3 wide, so three titles fill the
	 * space left of the button; for example, (1080 - 120)/3 = 320 px.
	 */
	private int mWith,mCur;
	private DisplayMetrics dm;
	private Drawable drawable;
	private LayoutInflater inflater;
	
	/**
	 * Sent as teacher_category_id with every request; it starts as the Intent extra and is
	 * replaced by the id of each newly selected category.
	 */
	private String id;			//serverID，判题故类别id
	/**
	 * Index of the title highlighted when the bar is first built.
	 */
	private int position;		//选中类别
	/**
	 * Category maps with keys "id" and "title"; index i matches tvTitles[i].
	 */
	private List<HashMap<String, Object>> list_marking;
	/**
	 * Teacher maps with keys id, name, description, imageUrl and coin; grid position i reads entry
	 * i, both in createPingJuanInfoList and in onItemClick.
	 */
	private List<HashMap<String, Object>> list_teacher;
	/**
	 * Task references are null while no task is running; getData checks this so a second list load
	 * is not started while one is in flight.
	 */
	private GetListTask getListTask;
	private GetTeacherListTask getTeacherListTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjuan);
		// initList must create the lists before getData, because the task's onPreExecute clears
		// them.
		initVar();
		initData();
		initList();
		getData();
	}
	
	private void initVar() {
		inflater = LayoutInflater.from(this);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
	}
	
	/**
	 * 获取Intent传值
	 */
	private void initData() {
		try {
			// If the extra is absent, id stays null and position falls back to 0.
			id = getIntent().getStringExtra("teacher_category_id");
			position = getIntent().getIntExtra("position", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initList() {
		list_marking = new ArrayList<HashMap<String,Object>>();
		list_teacher = new ArrayList<HashMap<String,Object>>();
	}
	
	/**
	 * Called only from GetListTask.onPostExecute after code "200", because it reads both filled
	 * lists.
	 */
	public void initView() {
		h_scroll_view_pingjuan = (HorizontalScrollView) findViewById(R.id.h_scroll_view_pingjuan);
		ll_pingjuan_titlebar = (LinearLayout) findViewById(R.id.ll_pingjuan_titlebar);
		ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		btn_title_right = (Button) findViewById(R.id.btn_title_right);
		// The button and its container share one listener type, so a tap on either advances to the
		// next title.
		btn_title_right.setOnClickListener(new BtnRightListener());
		ll_title_right.setOnClickListener(new BtnRightListener());
		
		initTitleBar();
		
		ll_fragment_layout_to_add = (LinearLayout) findViewById(R.id.ll_fragment_layout_to_add);
		GridView gView = (GridView) inflater.inflate(R.layout.gv_pingjuan_to_add, null);
		// ColorDrawable(0) is fully transparent, so tapped cells show no selector highlight.
		gView.setSelector(new ColorDrawable(0));
		List<PingJuanInfo> list = createPingJuanInfoList();
		GvChannelPingJuanAdapter aGvChannelPingJuanAdapter = new GvChannelPingJuanAdapter(this, list);
		gView.setAdapter(aGvChannelPingJuanAdapter);
		gView.setOnItemClickListener(this);
		// Clearing first keeps exactly one grid inside the container.
		ll_fragment_layout_to_add.removeAllViews();
		ll_fragment_layout_to_add.addView(gView);
	}
	
	/**
	 * Builds one PingJuanInfo per teacher map in the same order, so adapter position matches the
	 * list_teacher index. Each of the five keys must be present, because toString is called on
	 * every value.
	 */
	public List<PingJuanInfo> createPingJuanInfoList() {
		List<PingJuanInfo> list = new ArrayList<PingJuanInfo>();
		for(int i=0;i<list_teacher.size();i++) {
			PingJuanInfo pjInfo = new PingJuanInfo();
			pjInfo.setPjName(list_teacher.get(i).get("name").toString());
			pjInfo.setAuthorName(list_teacher.get(i).get("description").toString());
			pjInfo.setImageUrl(list_teacher.get(i).get("imageUrl").toString());
			pjInfo.setTeacherId(list_teacher.get(i).get("id").toString());
			pjInfo.setCoin(list_teacher.get(i).get("coin").toString());
			list.add(pjInfo);
		}
		return list;
	}
	
	/**
	 * 动态添加TextView
	 */
	public void initTitleBar(){
		int titleCount = list_marking.size();
		tvTitles = new TextView[titleCount];
		// Before ll_title_right has been measured, this reads 0, and each title then takes a third
		// of the full screen width.
		mWith = ll_title_right.getMeasuredWidth();
		
		drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);
		// setCompoundDrawables uses these explicit bounds (the WithIntrinsicBounds variant does
		// not), so the underline must be sized here to one title width and 6 px tall before it is
		// attached.
		drawable.setBounds(0, 0, (dm.widthPixels-mWith)/3, 6);
		// 添加标题
		for(int i=0;i<titleCount;i++) {
			TextView textView = new TextView(this);
			textView.setText(list_marking.get(i).get("title").toString());
			textView.setLayoutParams(new ViewGroup.LayoutParams((dm.widthPixels-mWith)/3, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundResource(R.drawable.bg_tv_pingjuan_title);
			textView.setPadding(0, 12, 0, 0);
			textView.setTextSize(16);
			ll_pingjuan_titlebar.addView(textView);
		}
		
		// The second pass reads the children back by index. The tag i is how the click listener
		// learns which title was tapped.
		for(int i=0;i<titleCount;i++) {
			tvTitles[i]=(TextView) ll_pingjuan_titlebar.getChildAt(i);
			tvTitles[i].setTextColor(getResources().getColor(R.color.grey));
			tvTitles[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvTitles[i].setTag(i);
			tvTitles[i].setOnClickListener(new onTvClickListener());
			tvTitles[i].setEnabled(true);
		}
		// The highlighted title is disabled, so tapping it again fires no click and triggers no
		// reload.
		mCur=position;
		System.out.println("mCur--------------"+mCur);
		tvTitles[mCur].setTextColor(getResources().getColor(R.color.blue));
		tvTitles[mCur].setCompoundDrawables(null, null, null, drawable);
		tvTitles[mCur].setEnabled(false);
	}
	
	/**
	 * Removes the highlight from the previous title, highlights the tapped one, switches id to
	 * that category and reloads its teachers.
	 */
	public class onTvClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The tag is the index set in initTitleBar.
			int i=(Integer) v.getTag();

				tvTitles[mCur].setEnabled(true);
				tvTitles[mCur].setTextColor(getResources().getColor(R.color.grey));
				tvTitles[mCur].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

				tvTitles[i].setTextColor(getResources().getColor(R.color.blue));
				tvTitles[i].setCompoundDrawables(null, null, null, drawable);
				tvTitles[i].setEnabled(false);
				mCur=i;
				id = list_marking.get(i).get("id").toString();
				getTeacherData();
		}
	}
	
	public void onBack(View view) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * 右滑按钮事件
	 */
	private class BtnRightListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Moves the highlight one title to the right. With 5 titles and mCur 2, index 3
			// becomes selected; with mCur 4 (size-1), the "last" toast is shown instead.
			int i = mCur+1;
			if (mCur < list_marking.size()-1) {
				
				tvTitles[mCur].setTextColor(getResources().getColor(R.color.grey));
				tvTitles[mCur].setEnabled(true);
				tvTitles[mCur].setCompoundDrawables(null, null, null, null);
				
				tvTitles[i].setTextColor(getResources().getColor(R.color.blue));
				tvTitles[i].setEnabled(false);
				tvTitles[i].setCompoundDrawables(null, null, null, drawable);
				
				// Scrolls by one title width only when leaving an index above 0. Going from 0 to 1
				// keeps the bar still; going from 1 to 2 shifts it by one title.
				if(mCur>0) {
					h_scroll_view_pingjuan.smoothScrollBy((dm.widthPixels-mWith)/3, 0);
				}
				mCur=i;
				
				id = list_marking.get(i).get("id").toString();
				getTeacherData();
			}else if(mCur==list_marking.size()-1){
				
				comFunction.toastMsg(getString(R.string.toast_horizontal_islast), PingJuanActivity.this);
			}
		}

	}
	
	/**
	 * Shows a network error toast instead of loading when neither WiFi nor mobile data is
	 * available.
	 */
	private void getData() {
		if(comFunction.isWiFi_3G(this)) {
			if(getListTask==null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}else {
			comFunction.toastMsg(getString(R.string.err_net_link), this);
		}
	}
	
	private void getTeacherData() {
			// A request made while offline is dropped without a message. A load still running is
			// cancelled so that the selected tab's request is the one shown.
			if(comFunction.isWiFi_3G(this)) {
				if(getTeacherListTask!=null) {
					getTeacherListTask.cancel(false);
				}
				getTeacherListTask = new GetTeacherListTask();
				getTeacherListTask.execute();
		}
	}
	
	/**
	 * Loads categories and teachers in one request, filling the shared lists directly on the
	 * background thread.
	 */
	private class GetListTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd = new ProgressDialog(PingJuanActivity.this);
		private List<NameValuePair> paramsList;
		private JSONArray jArray_m,jArray_t;
		private JSONObject jobj;
		@Override
		protected void onPreExecute() {
			// Both shared lists are emptied before the refill, so a repeated load does not append
			// duplicates.
			list_marking.clear();
			list_teacher.clear();
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			// The parameters are built on the UI thread, so the request uses the id current when
			// the task starts.
			paramsList.add(new BasicNameValuePair("teacher_category_id", id));
		}

		@Override
		protected String doInBackground(Void... params) {
			// A null reply ends with a null result, which onPostExecute reports as a network
			// error.
			String requery = comFunction.getDataFromServer("marking", paramsList, PingJuanActivity.this);
			// If JSON parsing throws before "code" is read, result stays "", which is neither
			// "200" nor "300" and so shows the server error toast.
			String result = "";
			if(requery!=null) {
				try {
					jobj = new JSONObject(requery);
					if(jobj==null) {
						return null;
					}
					result = jobj.getString("code");
					if(result.equals("200")) {
						
						// marking
						jArray_m = new JSONArray();
						jArray_m = jobj.getJSONArray("marking");
						if(jArray_m==null) {
							return null;
						}
						for(int i=0;i<jArray_m.length();i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Categories are stored under "id" and "title", the keys read by
							// initTitleBar and both title click listeners.
							map.put("id", jArray_m.getJSONObject(i).get("teacher_category_id").toString());
							map.put("title", jArray_m.getJSONObject(i).get("teacher_category_title").toString());
							list_marking.add(map);
						}
						
						//teacher
						jArray_t = new JSONArray();
						jArray_t = jobj.getJSONArray("teacher");
						if(jArray_t==null) {
							return null;
						}
						for(int i=0;i<jArray_t.length();i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", jArray_t.getJSONObject(i).get("teacher_id").toString());
							map.put("name", jArray_t.getJSONObject(i).get("teacher_name").toString());
							map.put("description", jArray_t.getJSONObject(i).get("teacher_description").toString());
							// The app_image_channel string is prefixed to each imageUrl before it
							// reaches the adapter.
							map.put("imageUrl", getString(R.string.app_image_channel)+jArray_t.getJSONObject(i).get("imageUrl").toString());
							map.put("coin", jArray_t.getJSONObject(i).get("coin").toString());
							list_teacher.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				return null;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing the reference lets a later getData call start a new load.
			getListTask = null;
			if(result!=null) {
				if(result.equals("200")) {
					initView();
				}else if(result.equals("300")) {
					comFunction.toastMsg(getString(R.string.err_no_data), PingJuanActivity.this);
				}else {
					comFunction.toastMsg(getString(R.string.err_server_db), PingJuanActivity.this);
				}
			}else {
				comFunction.toastMsg(getString(R.string.err_net_link), PingJuanActivity.this);
			}
			// The dialog is dismissed on every result path.
			if(pd.isShowing()) {
				pd.dismiss();
			}
		}

	}
	
	/**
	 * Sends the same request but collects teachers into its own list and copies them into
	 * list_teacher only on "200". A failed or cancelled load therefore leaves the current grid and
	 * list as they were.
	 */
	private class GetTeacherListTask extends AsyncTask<Void, Void, String> {
		ProgressDialog pd = new ProgressDialog(PingJuanActivity.this);
		private List<HashMap<String, Object>> teachers = new ArrayList<HashMap<String,Object>>();
		private List<NameValuePair> paramsList;
		private JSONArray jArray_t;
		private JSONObject jobj;
		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("teacher_category_id", id));
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("marking", paramsList, PingJuanActivity.this);
			String result = "";
			if(requery!=null) {
				try {
					jobj = new JSONObject(requery);
					if(jobj==null) {
						return null;
					}
					result = jobj.getString("code");
					if(result.equals("200")) {
						//teacher
						jArray_t = new JSONArray();
						jArray_t = jobj.getJSONArray("teacher");
						if(jArray_t==null) {
							return null;
						}
						for(int i=0;i<jArray_t.length();i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", jArray_t.getJSONObject(i).get("teacher_id").toString());
							map.put("name", jArray_t.getJSONObject(i).get("teacher_name").toString());
							map.put("description", jArray_t.getJSONObject(i).get("teacher_description").toString());
							map.put("imageUrl", getString(R.string.app_image_channel)+jArray_t.getJSONObject(i).get("imageUrl").toString());
							map.put("coin", jArray_t.getJSONObject(i).get("coin").toString());
							teachers.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				return null;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task never reaches this method, so the reference cleared here always
			// belongs to the task that finished.
			getTeacherListTask = null;
			if(result!=null) {
				if(result.equals("200")) {
					// The list is replaced in place, so onItemClick indexes the same data the new
					// grid shows.
					list_teacher.clear();
					list_teacher.addAll(teachers);
					// A fresh grid and adapter are built each time rather than updating the old
					// adapter.
					GridView gView = (GridView) inflater.inflate(R.layout.gv_pingjuan_to_add, null);
					gView.setSelector(new ColorDrawable(0));
					List<PingJuanInfo> list = createPingJuanInfoList();
					GvChannelPingJuanAdapter aGvChannelPingJuanAdapter = new GvChannelPingJuanAdapter(PingJuanActivity.this, list);
					gView.setAdapter(aGvChannelPingJuanAdapter);
					ll_fragment_layout_to_add.removeAllViews();
					ll_fragment_layout_to_add.addView(gView);
					gView.setOnItemClickListener(PingJuanActivity.this);
				}else if(result.equals("300")) {
					comFunction.toastMsg(getString(R.string.err_no_data), PingJuanActivity.this);
				}else {
					comFunction.toastMsg(getString(R.string.err_server_db), PingJuanActivity.this);
				}
			}else {
				comFunction.toastMsg(getString(R.string.err_net_link), PingJuanActivity.this);
			}
			if(pd.isShowing()) {
				pd.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(pd.isShowing()) {
				pd.dismiss();
			}
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("name", list_teacher.get(position).get("name").toString());
		bundle.putString("description", list_teacher.get(position).get("description").toString());
		bundle.putString("imageUrl", list_teacher.get(position).get("imageUrl").toString());
		bundle.putString("id", list_teacher.get(position).get("id").toString());
		bundle.putString("coin", list_teacher.get(position).get("coin").toString());
		// The IntentToOther instance is not stored; only its construction with this activity,
		// PingJuanInfoActivity and the bundle is used.
		@SuppressWarnings("unused")
		IntentToOther aIntentToOther = new IntentToOther(this, PingJuanInfoActivity.class, bundle);
	}
}
