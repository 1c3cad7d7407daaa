/*
 * Shows the member's saved pictures and videos in one list under a two-tab header, loads the
 * current tab's entries from the server and deletes entries on request. getData starts a
 * GetListTask, whose background step picks the endpoint from the tab index and fills private
 * lists; onPostExecute copies them into list_image and list_video, and setContainerView loads the
 * matching list into the one shared CollectAdapter. A delete tap removes the row locally and
 * stores its collect id, then DeleteListTask sends that id. The getListTask and deleteListTask
 * fields are non-null while a request runs, so at most one of each kind is in flight, and mCur
 * decides which list, endpoint and id each step uses.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.adapter.CollectAdapter;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.sPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 我的收藏
 */
public class MyCollectActivity extends Activity implements View.OnClickListener {
	private TextView txt_EditOrCancel;// 编辑or取消
	private ListView lv_MyCollect;// 收藏列表
	private CollectAdapter myAdapter;// 列表适配器
	private sPreferences sPreferences;
	private LinearLayout ll_Back;
	/**
	 * The adapter is first built on this empty list, so the ListView has an adapter before any
	 * fetch returns.
	 */
	private List<HashMap<String, Object>> list_bak;// 空数据
	private LinearLayout ll_title_actionbar;// 头部LinearLayout
	private TextView tv_action_titles[];// 动作栏标题
	private int titleCount;// 动作栏标题数量
	/**
	 * 0 is the picture tab and 1 the video tab; the item click handler, both tasks and
	 * setContainerView all read it to choose a list, endpoint or id.
	 */
	private int mCur = 0;// 标题位置
	private List<HashMap<String, Object>> list_image;// 图库数据
	private List<HashMap<String, Object>> list_video;// 视频数据
	private Drawable drawable;// 滚动条
	private DisplayMetrics dm;// 屏幕分辨率
	/**
	 * Set in getData and cleared at the start of onPostExecute; while set, getData starts nothing.
	 */
	private GetListTask getListTask;// 获取收藏列表
	private DeleteListTask deleteListTask;// 删除收藏列表
	/**
	 * Written by myItemsOnClick just before DeleteListTask starts and read in its onPreExecute;
	 * which of the two is sent depends on mCur.
	 */
	private String collect_img_id;// 收藏图库id
	private String collect_account_id;// 收藏视频id
	
	/**
	 * Compared with the "code" string of each server reply.
	 */
	private static final String SERVICES_SUCCESS = "200";// web服务成功
	private static final String SERVICES_FIALED_300 = "300";// web服务数据无效
	private static final String SERVICES_FIALED_500 = "500";// web服务数据传递失败

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		sPreferences = new sPreferences(this);
		dm = new DisplayMetrics();
		// Replaces the freshly made object with the resources' own metrics; only widthPixels is
		// read, to size the first tab's underline.
		dm = this.getResources().getDisplayMetrics();
		// The lists must exist before initHeadView, because the adapter is built on list_bak and
		// the item click handler reads list_image and list_video.
		initList();
		initHeadView();
		getData();
	}

	// 初始化数据
	private void initList() {
		list_image = new ArrayList<HashMap<String, Object>>();// 图库List
		list_video = new ArrayList<HashMap<String, Object>>();// 视频List
		list_bak = new ArrayList<HashMap<String, Object>>();// 空List
	}

	// 初始化actionbar
	private void initActionBar() {
		// Each of the first two children of ll_title_actionbar becomes a grey, clickable title
		// tagged with its index, then tab 0 is marked selected; ll_title_actionbar must already be
		// looked up, so this runs at the end of initHeadView.
		drawable = getResources().getDrawable(R.drawable.bg_main_title2_bottom);
		titleCount = 2;
		tv_action_titles = new TextView[2];
		for (int i = 0; i < titleCount; i++) {
			tv_action_titles[i] = (TextView) ll_title_actionbar.getChildAt(i);
			tv_action_titles[i].setTextColor(getResources().getColor(
					R.color.grey));
			tv_action_titles[i].setEnabled(true);
			tv_action_titles[i].setCompoundDrawables(null, null, null, null);
			tv_action_titles[i].setTag(i);
			tv_action_titles[i].setOnClickListener(new onActionBarClickListener());
		}
		// The underline is 3 pixels high and half the screen wide, one half per tab; a
		// 1080-pixel-wide screen gives 540 by 3. Later tab switches use the tapped title's own
		// width instead.
		drawable.setBounds(0, 0, dm.widthPixels / 2, 3);
		tv_action_titles[0].setCompoundDrawables(null, null, null, drawable);
		tv_action_titles[0].setTextColor(getResources().getColor(R.color.blue));
		// A disabled view does not call its click listener, so tapping the already selected tab
		// does nothing.
		tv_action_titles[0].setEnabled(false);
	}

	/**
	 * 按标题位置显示对应数据
	 */
	public void setContainerView(int id) {
		// Called from GetListTask.onPostExecute with mCur. The adapter type is set before loading
		// so the delete handler knows which list the rows belong to. When isWiFi_3G returns false,
		// tab 0 leaves the adapter as it is and tab 1 empties it.
		switch (id) {
		case 0:
			if (comFunction.isWiFi_3G(MyCollectActivity.this)) {
				myAdapter.setType("image");
				initData(list_image);
			}
			break;
		case 1:
			if (comFunction.isWiFi_3G(MyCollectActivity.this)) {
				myAdapter.setType("video");
				initData(list_video);
				System.out.println("ni1");
			} else {
				myAdapter.clearList();
				System.out.println("ni");
			}
			break;
		}
	}

	// 初始化适配器
	private void initData(List<HashMap<String, Object>> list) {
		// Only the adapter's contents are replaced, so the same adapter instance stays bound to
		// the ListView.
		myAdapter.clearList();
		myAdapter.updateList(list);
		myAdapter.notifyDataSetChanged();
	}

	// 初始化控件
	private void initHeadView() {
		txt_EditOrCancel = (TextView) findViewById(R.id.txt_mycollect_edit);
		lv_MyCollect = (ListView) findViewById(R.id.lv_mycollect_movies);
		myAdapter = new CollectAdapter(MyCollectActivity.this, list_bak,
				myItemsOnClick, "image");
		lv_MyCollect.setAdapter(myAdapter);
		ll_Back = (LinearLayout) findViewById(R.id.ll_mycollect_back);
		ll_title_actionbar = (LinearLayout) findViewById(R.id.ll_mycollect_title_actionbar);
		ll_Back.setOnClickListener(this);
		lv_MyCollect
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						// position indexes list_image or list_video directly, which relies on the
						// adapter showing that list in the same order.
						if (mCur == 0) {
							bundle.putString("id", list_image.get(position)
									.get("img_id").toString());
							new IntentToOther(MyCollectActivity.this,
									PictureInfoActivity.class, bundle);
						} else {
							if (comFunction.isWiFi_3G(MyCollectActivity.this)) {
								bundle.putString("vid", list_video.get(position)
										.get("vid").toString());
								bundle.putString("first_image",
										list_video.get(position)
												.get("first_image").toString());
								bundle.putString("title", list_video.get(position)
										.get("title").toString());
								bundle.putString("id",
										list_video.get(position).get("account_id")
												.toString());
								new IntentToOther(MyCollectActivity.this,
										VideoDesActivity.class, bundle);
							}
						}
						// Starts a refetch after every tap; it does nothing if a fetch is already
						// running.
						getData();
					}
				});
		initActionBar();
	}

	/**
	 * 编辑
	 */
	public void Edit(View v) {
		System.out.println("-------------"
				+ txt_EditOrCancel.getText().toString() + "----------------");
		// The label itself holds the mode: while it reads the edit text the list is not in edit
		// mode, and a tap switches it to cancel and calls upView(true).
		if (txt_EditOrCancel.getText().toString()
				.equals(getString(R.string.edit))) {
			txt_EditOrCancel.setText(getString(R.string.cancel));
			myAdapter.upView(true);
			myAdapter.notifyDataSetChanged();
		} else {
			txt_EditOrCancel.setText(getString(R.string.edit));
			myAdapter.upView(false);
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_mycollect_back:
			finish();
			break;
		}
	}

	// 删除收藏
	private View.OnClickListener myItemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Each delete control carries its row index as its tag, read back as text.
			int position = Integer.parseInt(v.getTag().toString());
			if (!comFunction.isWiFi_3G(MyCollectActivity.this)
					|| deleteListTask != null) {
				return;
			}
			if (position >= 0) {
				if (myAdapter.getType().equals("image")) {
					collect_img_id = list_image.get(position).get("collect_id")
							.toString();
					// The row leaves the local list before the server answers. The list is redrawn
					// when the reply code is "200" and fetched again otherwise.
					list_image.remove(position);
				} else if (myAdapter.getType().equals("video")) {
					collect_account_id = list_video.get(position)
							.get("collect_id").toString();
					list_video.remove(position);
				}
			}
			// Offline, or while a delete is pending, the tap was ignored above.
			deleteData();
		}
	};

	// 点击事件
	public class onActionBarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Returns the old title to grey and enabled, marks the tapped one blue, disabled and
			// underlined, then fetches the list for the new tab.
			int index = (Integer) v.getTag();
			tv_action_titles[mCur].setEnabled(true);
			tv_action_titles[mCur].setTextColor(getResources().getColor(
					R.color.grey));
			tv_action_titles[mCur].setCompoundDrawables(null, null, null, null);
			tv_action_titles[index].setEnabled(false);
			tv_action_titles[index].setTextColor(getResources().getColor(
					R.color.blue));
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_main_title2_bottom);
			drawable.setBounds(0, 0, tv_action_titles[index].getWidth(), 3);
			tv_action_titles[index].setCompoundDrawables(null, null, null,
					drawable);
			mCur = index;
			getData();
		}
	}

	// 删除
	private void deleteData() {
		if (comFunction.isWiFi_3G(this)) {
			if (deleteListTask == null) {
				deleteListTask = new DeleteListTask();
				deleteListTask.execute();
			}
		}
	}

	// 获取数据
	private void getData() {
		// When isWiFi_3G returns false, the list is emptied rather than left showing older rows.
		if (comFunction.isWiFi_3G(this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		} else {
			System.out.println("clear1");
			myAdapter.clearList();
			myAdapter.notifyDataSetChanged();
		}
	}

	// 获取收藏列表
	private class GetListTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;// 进度条
		private List<NameValuePair> paramsList;// 提交数据list
		private JSONObject jobj;// JSON对象
		private JSONArray jArray_i;// 图库
		private JSONArray jArray_v;// 视频
		private String message;
		private int cur;// 请求时的标题位置
		/**
		 * Filled on the background thread and copied into the activity's lists only in
		 * onPostExecute, so list_image and list_video are changed only on the UI thread.
		 */
		private List<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
		private List<HashMap<String, Object>> videos = new ArrayList<HashMap<String, Object>>();

		public GetListTask() {
			pd = new ProgressDialog(MyCollectActivity.this);
		}

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			// Emptying the lists before the request means positions never point at rows of an
			// earlier fetch while this one runs.
			list_image.clear();
			list_video.clear();
			myAdapter.clearList();
			myAdapter.notifyDataSetChanged();
			cur = mCur;
			paramsList = new ArrayList<NameValuePair>();
			// The member id comes from the preference key "c_id", with an empty string when it is
			// absent.
			paramsList.add(new BasicNameValuePair("member_id", sPreferences
					.getSp().getString("c_id", "")));
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnType = null;
			String returnString;
			// The tab is taken when the task starts, so the endpoint and the parsing agree.
			if (cur == 0) {
				returnString = comFunction.getDataFromServer("myimageCollect",
						paramsList, MyCollectActivity.this);
			} else {
				returnString = comFunction.getDataFromServer("myvideoCollect",
						paramsList, MyCollectActivity.this);
			}
			// Returns null when there is no reply or parsing fails before "code" is read;
			// otherwise the server code. A JSON error after the code is read still returns that
			// code, with the rows parsed up to that point.
			if (returnString != null) {
				try {
					jobj = new JSONObject(returnString);
					if (jobj == null) {
						return null;
					}
					returnType = jobj.getString("code");
					message = jobj.getString("message");
					if (returnType == null) {
						return null;
					}
					if (returnType.equals(SERVICES_SUCCESS)) {
						if (cur == 0) {
							jArray_i = new JSONArray();
							jArray_i = jobj.getJSONArray("imageCollect");
							if (jArray_i == null) {
								return null;
							}
							for (int i = 0; i < jArray_i.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Picture rows keep collect_img_id as collect_id for deletion and
								// img_id for opening the picture.
								map.put("collect_id",
										(String) jArray_i.getJSONObject(i)
												.getString("collect_img_id"));
								map.put("img_id",
										(String) jArray_i.getJSONObject(i)
												.getString("img_id"));
								map.put("title", (String) jArray_i
										.getJSONObject(i).getString(
												"img_title"));
								map.put("first_image", (String) jArray_i
										.getJSONObject(i).getString("imageUrl"));
								map.put("sort_title", (String) jArray_i
										.getJSONObject(i).getString(
												"img_category_title"));
								map.put("collect_id",
										(String) jArray_i.getJSONObject(i)
												.getString("collect_img_id"));
								images.add(map);
							}
						} else {
							jArray_v = new JSONArray();
							jArray_v = jobj.getJSONArray("blwsvideoCollect");
							if (jArray_v == null) {
								return null;
							}
							for (int i = 0; i < jArray_v.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								// Video rows keep collect_account_id as collect_id, plus the vid,
								// first_image, title and account_id fields that the click handler
								// passes to VideoDesActivity.
								map.put("collect_id",
										(String) jArray_v.getJSONObject(i)
												.getString("collect_account_id"));
								map.put("account_id",
										(String) jArray_v.getJSONObject(i)
												.getString("account_id"));
								map.put("title", (String) jArray_v
										.getJSONObject(i).getString("title"));
								map.put("first_image", (String) jArray_v
										.getJSONObject(i).getString(
												"first_image"));
								map.put("sort_title", (String) jArray_v
										.getJSONObject(i).getString("bvc_title"));
								map.put("duration", (String) jArray_v
										.getJSONObject(i).getString("duration"));
								map.put("vid", (String) jArray_v
										.getJSONObject(i).getString("vid"));
								videos.add(map);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return returnType;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Cleared first, so any later getData call can start a new fetch.
			getListTask = null;
			list_image.addAll(images);
			list_video.addAll(videos);
			// null gives a network-error toast with the list left empty; "500" shows the server's
			// message and does not reload the adapter; "300" reloads it (empty) and adds a no-data
			// toast; "200" and any other code just reload it.
			if (result != null) {
				if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(message, MyCollectActivity.this);
				} else {
					setContainerView(mCur);
					if (result.equals(SERVICES_FIALED_300)) {
						comFunction.toastMsg(getString(R.string.err_no_data),
								MyCollectActivity.this);
					}
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						MyCollectActivity.this);
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	// 删除列表
	private class DeleteListTask extends AsyncTask<Void, Void, String> {
		private JSONObject jObject;
		private List<NameValuePair> paramsList;// 提交数据list

		@Override
		protected void onPreExecute() {
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", sPreferences
					.getSp().getString("c_id", "")));
			// The id is chosen by the tab selected when the task starts.
			if (mCur == 0) {
				paramsList.add(new BasicNameValuePair("collect_img_id",
						collect_img_id));
			} else if (mCur == 1) {
				paramsList.add(new BasicNameValuePair("collect_account_id",
						collect_account_id));
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String returnString = comFunction.getDataFromServer(
					"deleteCollect", paramsList, MyCollectActivity.this);
			// null means no reply, an empty string means the reply could not be parsed, anything
			// else is the server code.
			String returnType = null;
			if (returnString != null) {
				returnType = "";
				try {
					jObject = new JSONObject(returnString);
					if (jObject == null) {
						return null;
					}
					returnType = jObject.getString("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return returnType;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			deleteListTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					if (mCur == 0) {
						initData(list_image);
					} else if (mCur == 1) {
						initData(list_video);
					}
				} else if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(getString(R.string.delete_collect_fail),
							MyCollectActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						MyCollectActivity.this);
			}
			if (result == null || !result.equals(SERVICES_SUCCESS)) {
				getData();
			}
		}
	}

	@Override
	protected void onStart() {
		// On first launch onCreate has already started a fetch, so this call finds getListTask set
		// and does nothing; it refreshes the list when the screen comes back from
		// PictureInfoActivity or VideoDesActivity.
		getData();
		super.onStart();
	}
}
