/*
 * Shows a paged grid of works in two tabs, loaded from the server's "memberOpus" endpoint. The
 * stored c_teacher_id decides the title and the request: "0" shows the works title and sends no
 * teacher id, while any other value shows the other title and adds member_teacher_id. getData
 * starts GetDateTask, which on page 1 clears list_list and shows a dialog, appends each returned
 * item as a map of id, title and image URL, and then hands the list to the adapter. The tab index,
 * page number and task field are shared by the tab listener, the footer refresh callback and the
 * task, which reloads if the tab changed while it ran.
 */
package com.telbetro.xueyi.activity.person;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.GvWorksAdapter;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView;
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

public class WorksActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener, MyPull2RefreshScrollView.OnFootViewRefresh {
	private MyPull2RefreshScrollView pullToRefreshView;
	private GetDateTask getDateTask;
	private String teacher_id;
	private String SERVICES_SUCCESS = "200", SERVICES_FIALED_300 = "300";
	private GridView gv_picture_menu;
	private List<HashMap<String, Object>> list_list;
	private GvWorksAdapter gvAdapter;
	private DisplayMetrics dm;
	private ProgressBar pro;
	private View footview;
	private LinearLayout ll_back, ll_title_actionbar;
	private TextView tv_title, tv_action_titles[];
	private sPreferences iSPreferences;
	private int page = 1, index = 0, titleCount;
	private Drawable drawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works);

		// Order matters. initVar creates the preferences and reads the starting tab, and initData
		// needs those preferences. initHeadView needs teacher_id and finds ll_title_actionbar,
		// which initActionBar reads. initView builds the adapter over list_list before the first
		// load.
		initVar();
		initList();
		initData();
		initHeadView();
		initActionBar();
		initView();
		getData(index);
	}

	@SuppressWarnings("deprecation")
	private void initActionBar() {
		drawable = getResources()
				.getDrawable(R.drawable.bg_main_title2_bottom);
		titleCount = 2;
		tv_action_titles = new TextView[titleCount];

		for (int i = 0; i < titleCount; i++) {
			tv_action_titles[i] = (TextView) ll_title_actionbar.getChildAt(i);
			tv_action_titles[i].setTextColor(getResources().getColor(
					R.color.grey));
			tv_action_titles[i].setEnabled(true);
			tv_action_titles[i].setCompoundDrawables(null, null, null, null);
			// The tag holds the tab position, which the click listener reads back as the new index
			// and request type.
			tv_action_titles[i].setTag(i);
			tv_action_titles[i].setOnClickListener(new onActionBarClickListener());
		}

		// The underline is one tab's share of the screen width and 6 px tall; for example, 1080 px
		// over two tabs gives 540 px. It marks the tab given by index.
		drawable.setBounds(0, 0, dm.widthPixels / titleCount, 6);
		tv_action_titles[index].setCompoundDrawables(null, null, null, drawable);
		tv_action_titles[index]
				.setTextColor(getResources().getColor(R.color.blue));
		tv_action_titles[index].setEnabled(false);
	}

	private void initHeadView() {
		ll_title_actionbar = (LinearLayout) findViewById(R.id.ll_comment_actionbar);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		if (teacher_id.equals("0"))
			tv_title.setText(getString(R.string.works));
		else
			tv_title.setText(getString(R.string.mypingjuan));

		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {
		list_list = new ArrayList<HashMap<String, Object>>();
	}

	private void initData() {
		teacher_id = iSPreferences.getSp().getString("c_teacher_id", "0");
	}

	private void initVar() {
		iSPreferences = new sPreferences(this);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		
		try {
			// The launching intent's "type" picks the starting tab; it indexes the two title
			// views, so only 0 and 1 fit.
			index = getIntent().getIntExtra("type", 0);
		} catch (Exception e) {
		}
	}

	private void initView() {
		pullToRefreshView = (MyPull2RefreshScrollView) findViewById(R.id.pullview);
		footview = getLayoutInflater().inflate(R.layout.view_footview, null,
				false);
		pro = (ProgressBar) footview.findViewById(R.id.welcome_pro);
		pro.bringToFront();

		View view = getLayoutInflater().inflate(R.layout.view_person_works,
				null, false);
		gv_picture_menu = (GridView) view.findViewById(R.id.gv_works);
		pullToRefreshView.addBodyView(view);
		pullToRefreshView.addFootView(footview);
		pullToRefreshView.setOnFootViewRefresh(this);
		// The adapter gets the screen width along with the shared list.
		gvAdapter = new GvWorksAdapter(this, list_list, dm.widthPixels);
		gv_picture_menu.setAdapter(gvAdapter);
		gv_picture_menu.setOnItemClickListener(this);
	}

	// 获得作品
	private void getData(int type) {
		if (comFunction.isWiFi_3G(WorksActivity.this)) {
			// A request already running is not restarted; getDateTask is reset in onPostExecute,
			// which then loads a tab chosen meanwhile.
			if (getDateTask == null) {
				getDateTask = new GetDateTask();
				getDateTask.execute(type);
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					WorksActivity.this);
		}
	}

	public class onActionBarClickListener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			// Selecting a tab disables it so it cannot be clicked again, underlines it with a
			// drawable sized to its current width, greys the others, and reloads from page 1.
			index = (Integer) v.getTag();
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_main_title2_bottom);
			drawable.setBounds(0, 0, tv_action_titles[index].getWidth(), 6);

			for (int i = 0; i < tv_action_titles.length; i++) {
				if (index == i) {
					tv_action_titles[i].setEnabled(false);
					tv_action_titles[i].setTextColor(getResources().getColor(
							R.color.blue));
					tv_action_titles[i].setCompoundDrawables(null, null, null,
							drawable);
				} else {
					tv_action_titles[i].setEnabled(true);
					tv_action_titles[i].setTextColor(getResources().getColor(
							R.color.grey));
					tv_action_titles[i].setCompoundDrawables(null, null, null,
							null);
				}
			}
			page = 1;
			getData(index);
		}
	}

	// 获取作品列表
	private class GetDateTask extends AsyncTask<Integer, Void, String> {
		private ProgressDialog pd;
		private int type;
		private List<NameValuePair> paramsList;
		JSONArray jArray;
		JSONObject jObject;

		/**
		 * One task fetches one page of one tab; its dialog is created here but shown only for page
		 * 1.
		 */
		public GetDateTask() {
			pd = new ProgressDialog(WorksActivity.this);
		}

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			// Only a first page clears the shared list and shows the dialog; later pages append to
			// what is already there.
			if (page == 1) {
				pd.show();
				list_list.clear();
			}
			// The request parameters are built here from the current page; the tab type is added
			// in doInBackground.
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", iSPreferences
					.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("page", page + ""));
			// 不是我的作品才添加老师id
			if (!teacher_id.equals("0"))
				paramsList.add(new BasicNameValuePair("member_teacher_id",
						teacher_id));
		}

		@Override
		protected String doInBackground(Integer... params) {
			String output = null, result = "";
			type = params[0];
			paramsList.add(new BasicNameValuePair("type", params[0] + ""));
			String requery = comFunction.getDataFromServer("memberOpus",
					paramsList, WorksActivity.this);
			System.out.println("requery: " + requery);
			// A null reply leaves output null, which is reported as a network error. A reply that
			// fails to parse returns the code read so far, or "" if none was read, which falls
			// into the server-error branch.
			if (requery != null) {
				try {
					jObject = new JSONObject(requery);
					if (jObject != null) {
						result = jObject.getString("code");
						if (result.equals(SERVICES_SUCCESS)) {
							jArray = new JSONArray();
							jArray = jObject.getJSONArray("data");
							for (int i = 0; i < jArray.length(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", jArray.getJSONObject(i)
										.getString("opus_id"));
								map.put("title", jArray.getJSONObject(i)
										.getString("opus_title"));
								// Each image URL is the configured work image prefix plus the
								// item's imageUrl.
								map.put("firstIamge",
										getString(R.string.app_image_work)
												+ jArray.getJSONObject(i)
														.getString("imageUrl"));
								// Items go into list_list itself, which onPostExecute then hands
								// to the adapter.
								list_list.add(map);
							}
						}
					} else {
						result = output;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				output = result;
			}
			return output;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing the guard first lets the reload at the end of this method start.
			getDateTask = null;
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// On 200 and 300 the adapter is refilled from list_list, and 300 also toasts
					// that there is no data.
					gvAdapter.clearList();
					gvAdapter.setList(list_list);
					gvAdapter.notifyDataSetChanged();
				} else if (result.equals(SERVICES_FIALED_300)) {
					gvAdapter.clearList();
					gvAdapter.setList(list_list);
					gvAdapter.notifyDataSetChanged();
					comFunction.toastMsg(getString(R.string.err_no_data),
							WorksActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							WorksActivity.this);
				}

			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						WorksActivity.this);
			}
			if (pd.isShowing())
				pd.dismiss();
			// A tab chosen while this task ran was dropped by getData, so it is loaded now.
			if (type != index) {
				page = 1;
				getData(index);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Opens the detail screen with the tapped item's opus id.
		bundle.putString("id", list_list.get(position).get("id").toString());
		new IntentToOther(WorksActivity.this, WorksDetailsActivity.class,
				bundle);
	}

	@Override
	public void onFootRefresh() {
		pro.setVisibility(View.VISIBLE);
		footview.setVisibility(View.VISIBLE);
		// The page advances before the request, which reads it in onPreExecute. It only advances
		// when a request can start, and the footer hides again when none runs.
		if (getDateTask == null && comFunction.isWiFi_3G(WorksActivity.this)) {
			page += 1;
		}
		// When no request can start, the check below hides the footer that was just shown.
		getData(index);
		if (getDateTask == null) {
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
		}
	}
}
