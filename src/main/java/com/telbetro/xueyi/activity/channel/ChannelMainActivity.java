/*
 * Builds a channel page with two horizontally paged sections, marking items and studio items, both
 * loaded from the channel server call. onCreate measures the screen, sizes both pagers from its
 * width and starts GetListTask, which fills list_marking and list_studio in the background. On
 * code 200, onPostExecute calls initView, which splits each list into pages of up to nine items
 * and wires the search and more controls. Both lists are shared by the task and the page builders,
 * so initView has to run only after the task finishes.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.adapter.VpChannelAdapter;
import com.telbetro.xueyi.fragment.VpChannelPingJuanFragment;
import com.telbetro.xueyi.fragment.VpChannelZhuanChangFragment;
import com.telbetro.xueyi.view.MyChildViewPager_2;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 频道主界面
 */
public class ChannelMainActivity extends FragmentActivity implements
		View.OnClickListener {
	private ScrollView sv_channel_main;
	private MyChildViewPager_2 vp_channel_pingjuan, vp_channel_zhuanchang;
	private Button btn_channel_more_pinjuan, btn_channel_more_zhuanchang,
			btn_channel_search;
	private LinearLayout ll_channel_more_pinjuan, ll_channel_more_zhuanchang;

	/**
	 * Each map holds id, title and imageUrl strings parsed in GetListTask; both lists are cleared
	 * at the start of each load.
	 */
	private List<HashMap<String, Object>> list_marking, list_studio;
	/**
	 * Read once in onCreate; widthPixels sets both pager heights and is passed to each marking
	 * page.
	 */
	private DisplayMetrics dm;
	private String SERVICES_SUCCESS = "200";// 后台执行成功
	/**
	 * Non-null while a load runs; getData starts a new one only when it is null.
	 */
	private GetListTask getListTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_main_page);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initList();
		initMainView();
		getData();
	}

	/**
	 * Heights come from screen width with integer division first: 1080 pixels give 1080/3*2+10 =
	 * 730 for marking and 1100 for studio, and 1000 gives 333*2+10 = 676.
	 */
	private void initMainView() {
		sv_channel_main = (ScrollView) findViewById(R.id.sv_channel_main);
		vp_channel_pingjuan = (MyChildViewPager_2) findViewById(R.id.vp_channel_pingjuan);
		vp_channel_pingjuan.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels / 3
						* 2 + 10));
		vp_channel_zhuanchang = (MyChildViewPager_2) findViewById(R.id.vp_channel_zhuanchang);
		vp_channel_zhuanchang.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels + 20));
	}

	private void initList() {
		list_marking = new ArrayList<HashMap<String, Object>>();
		list_studio = new ArrayList<HashMap<String, Object>>();
	}

	@Override
	protected void onResume() {
		sv_channel_main.smoothScrollTo(0, 0);// 滚动回顶部
		super.onResume();
	}

	/**
	 * Called only after a successful load, and the click listeners are attached only here, so the
	 * search and more controls stay inactive until data arrives. Both pagers share the support
	 * FragmentManager.
	 */
	public void initView() {
		// 频道中间部分
		List<Fragment> pjList = initPingJuanFragment();
		vp_channel_pingjuan.setAdapter(new VpChannelAdapter(
				getSupportFragmentManager(), pjList));

		List<Fragment> zcList = initZhuanChangFragment();
		vp_channel_zhuanchang.setAdapter(new VpChannelAdapter(
				getSupportFragmentManager(), zcList));

		btn_channel_more_pinjuan = (Button) findViewById(R.id.btn_channel_more_pinjuan);
		ll_channel_more_pinjuan = (LinearLayout) findViewById(R.id.ll_channel_more_pinjuan);
		btn_channel_more_zhuanchang = (Button) findViewById(R.id.btn_channel_more_zhuanchang);
		ll_channel_more_zhuanchang = (LinearLayout) findViewById(R.id.ll_channel_more_zhuanchang);
		btn_channel_search = (Button) findViewById(R.id.btn_channel_search);
		btn_channel_search.setOnClickListener(this);
		ll_channel_more_pinjuan.setOnClickListener(this);
		btn_channel_more_pinjuan.setOnClickListener(this);
		ll_channel_more_zhuanchang.setOnClickListener(this);
		btn_channel_more_zhuanchang.setOnClickListener(this);
	}

	/**
	 * 频道初始化评卷列表
	 */
	public List<Fragment> initPingJuanFragment() {
		List<Fragment> list = new ArrayList<Fragment>();
		List<HashMap<String, Object>> list_item = new ArrayList<HashMap<String, Object>>();
		int current_size = list_marking.size();
		int i = 0;
		while (i < current_size) {
			list_item.add(list_marking.get(i));
			if (list_item.size() == 9) {
				Fragment fragment = new VpChannelPingJuanFragment(list_item,
						dm.widthPixels);
				Bundle args = new Bundle();
				String sort = "marking";
				args.putString("sort", sort);
				fragment.setArguments(args);
				list.add(fragment);
				list_item.clear();
			}
			i++;
		}
		// Adds the partial last page; when the count is a multiple of nine, list_item is already
		// empty and no extra page is made.
		if (list_item.size() < 9 && list_item.size() > 0) {
			Fragment fragment = new VpChannelPingJuanFragment(list_item,
					dm.widthPixels);
			Bundle args = new Bundle();
			String sort = "marking";
			args.putString("sort", sort);
			fragment.setArguments(args);
			list.add(fragment);
			list_item.clear();
		}
		return list;
	}

	/**
	 * 频道初始化专场列表
	 */
	public List<Fragment> initZhuanChangFragment() {
		List<Fragment> list = new ArrayList<Fragment>();
		List<HashMap<String, Object>> list_item = new ArrayList<HashMap<String, Object>>();
		int current_size = list_studio.size();
		int i = 0;
		while (i < current_size) {
			list_item.add(list_studio.get(i));
			if (list_item.size() == 9) {
				Fragment fragment = new VpChannelZhuanChangFragment(list_item);
				Bundle args = new Bundle();
				String sort = "studio";
				args.putString("sort", sort);
				fragment.setArguments(args);
				list.add(fragment);
				list_item.clear();
			}
			i++;
		}
		if (list_item.size() < 9 && list_item.size() > 0) {
			Fragment fragment = new VpChannelZhuanChangFragment(list_item);
			Bundle args = new Bundle();
			String sort = "studio";
			args.putString("sort", sort);
			fragment.setArguments(args);
			list.add(fragment);
			list_item.clear();
		}
		return list;
	}


	/**
	 * Offline nothing loads and no message is shown, so both pagers stay empty.
	 */
	private void getData() {
		if (comFunction.isWiFi_3G(ChannelMainActivity.this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}
	}

	private class GetListTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		/**
		 * Each load gets its own spinner, which is dismissed at the end of onPostExecute whatever
		 * the result.
		 */
		private ProgressDialog pd = new ProgressDialog(ChannelMainActivity.this);
		private JSONArray jArray_m, jArray_s;
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {
			// 以防重复刷新
			list_marking.clear();
			// Cleared on the UI thread before doInBackground starts adding to them.
			list_studio.clear();
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			paramsList = new ArrayList<NameValuePair>();
		}

		@Override
		protected String doInBackground(Void... p) {
			String requery = comFunction.getDataFromServer("channel", paramsList,
					ChannelMainActivity.this);
			String result = "";
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return null;
					} else {
						result = jobj.getString("code");
						if (result.equals(SERVICES_SUCCESS)) {

							jArray_m = new JSONArray();
							jArray_m = jobj.getJSONArray("marking");
							if (jArray_m == null) {
								return null;
							} else {
								// Maps teacher_category_id to id and teacher_category_title to
								// title, and prefixes imageUrl with the app_image_channel resource
								// text.
								for (int i = 0; i < jArray_m.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("id", jArray_m.getJSONObject(i)
											.get("teacher_category_id")
											.toString());
									map.put("title", jArray_m.getJSONObject(i)
											.get("teacher_category_title")
											.toString());
									map.put("imageUrl", getString(
											R.string.app_image_channel)
											+ jArray_m.getJSONObject(i)
													.get("imageUrl").toString());
									list_marking.add(map);
								}
							}
							jArray_s = new JSONArray();
							jArray_s = jobj.getJSONArray("studio");
							if (jArray_s == null) {
								return null;
							} else {
								// Does the same for studio entries, using studio_id and
								// studio_name.
								for (int i = 0; i < jArray_s.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("id", jArray_s.getJSONObject(i)
											.get("studio_id").toString());
									map.put("title", jArray_s.getJSONObject(i)
											.get("studio_name").toString());
									map.put("imageUrl", getString(
											R.string.app_image_channel)
											+ jArray_s.getJSONObject(i)
													.get("imageUrl").toString());
									list_studio.add(map);
								}
							}

						}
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
			getListTask = null;
			// Null shows the network message; any other non-200 value, including the empty string
			// after a parse failure, shows the server error.
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// 初始化界面
					initView();
				} else {
					comFunction.toastMsg(
							getString(R.string.err_server_db),
							ChannelMainActivity.this);
				}
			} else {
				comFunction.toastMsg(
						getString(R.string.err_net_link),
						ChannelMainActivity.this);
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns false without reaching the superclass, so its default back
		// handling is skipped; repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			return false;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Taps on the surrounding layout are forwarded to its button, so both share one action.
		case R.id.ll_channel_more_pinjuan:
			btn_channel_more_pinjuan.performClick();
			break;
		case R.id.btn_channel_more_pinjuan:
			// PingJuanActivity receives a fixed teacher_category_id through IntentToOther.
			bundle.putString("teacher_category_id", "4");
			new IntentToOther(ChannelMainActivity.this, PingJuanActivity.class,
					bundle);
			break;
		case R.id.ll_channel_more_zhuanchang:
			btn_channel_more_zhuanchang.performClick();
			break;
		case R.id.btn_channel_search:
			// Search gets a type, a fixed category id and a title, and no other extras.
			bundle.putInt("type", 1);bundle.putString("category_id", "4");bundle.putString("bvc_title", "专场");
			new IntentToOther(ChannelMainActivity.this,
					SearchActivity.class, bundle);
			break;
		case R.id.btn_channel_more_zhuanchang:
			// SessionMainActivity is given no extras.
			new IntentToOther(ChannelMainActivity.this,
					SessionMainActivity.class, null);

			break;

		default:
			break;
		}
	}

}
