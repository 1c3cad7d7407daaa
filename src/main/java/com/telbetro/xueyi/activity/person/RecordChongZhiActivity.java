/*
 * Shows the member's recharge history as a paged list that grows as the user scrolls. getData
 * starts one GetDataTask at a time, guarded by the getDataTask field. The task requests the
 * current page, converts each payment into a coin amount using the gold_proportion extra, and
 * appends the rows to list_data. The load-more callback advances page before each request, and a
 * failed request steps it back so the same page is asked for again.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.ChongZhiAdapter;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView;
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
* @ClassName: RecordChongZhiActivity 
* @Description: 充值记录
*/
public class RecordChongZhiActivity extends Activity implements
		View.OnClickListener, AutoPull2RefreshListView.OnLoadMoreListener {

	private LinearLayout ll_Back;
	private AutoPull2RefreshListView listview;
	private ChongZhiAdapter adapter;
	private List<HashMap<String, String>> list_data,list_bak;
	private sPreferences iSPreferences;
	private GetDataTask getDataTask;
	/**
	 * Page numbers start at 1, and only page 1 shows the progress dialog and clears earlier rows.
	 */
	private int page = 1;
	/**
	 * The number of coins per unit of money paid, passed in by the caller as a string.
	 */
	private String gold_proportion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_chongzhi);
		iSPreferences = new sPreferences(this);
		list_data = new ArrayList<HashMap<String, String>>();
		list_bak = new ArrayList<HashMap<String, String>>();
		gold_proportion = getIntent().getStringExtra("gold_proportion");
		initView();
		getData();
	}

	private void initView() {
		listview = (AutoPull2RefreshListView) findViewById(R.id.lv_record_chongzhi);
		listview.setOnLoadListener(RecordChongZhiActivity.this);
		listview.setCanLoadMore(true);
		listview.setCanRefresh(false);
		listview.setAutoLoadMore(true);
		listview.setMoveToFirstItemAfterRefresh(false);
		listview.setDoRefreshOnUIChanged(false);
		ll_Back = (LinearLayout) findViewById(R.id.ll_record_chongzhi_back);
		// The adapter starts with the empty list_bak and is given list_data after each successful
		// load.
		adapter = new ChongZhiAdapter(RecordChongZhiActivity.this, list_bak);
		listview.setAdapter(adapter);
		ll_Back.setOnClickListener(RecordChongZhiActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_record_chongzhi_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		// With no network a toast is shown and no task starts; a call made while a task is running
		// does nothing.
		if (comFunction.isWiFi_3G(RecordChongZhiActivity.this)) {
			if (getDataTask == null) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					RecordChongZhiActivity.this);
		}
	}

	/**
	 * @ClassName: GetDataTask
	 * @Description: 获取数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {

		private List<NameValuePair> paramsList;
		private ProgressDialog pd = new ProgressDialog(
				RecordChongZhiActivity.this);
		private String message = null;
		private JSONObject jobj;
		private int code;
		private JSONArray jArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			if (page == 1) {
				pd.show();
				// Later pages keep list_data and add to it, so it holds every row loaded so far.
				list_data.clear();
			}
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", iSPreferences
					.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("page", page + ""));
		}

		@Override
		protected Void doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("recharge",
					paramsList, RecordChongZhiActivity.this);
			System.out.println("requery: " + requery);
			try {
				jobj = new JSONObject(requery);
				if (jobj == null) {
					return null;
				}
				code = jobj.getInt("code");
				message = jobj.getString("message");
				if (code == 200) {
					jArray = new JSONArray(jobj.getString("data"));
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("date", jArray.getJSONObject(i)
									.getString("gmt_payment"));
							String total_fee = jArray.getJSONObject(i)
									.getString("total_fee");
							// Each row's coin value is total_fee times gold_proportion as a
							// double, so "12.5" at a proportion of "10" shows as "125.0" followed
							// by the label_coin text.
							double money = Double.valueOf(total_fee);
							double coin = (money
									* Integer.valueOf(gold_proportion));
							map.put("coin",
									coin + getString(R.string.label_coin));
							list_data.add(map);
						}
					}
				}
			} catch (Exception e) {
				// A parse failure stops the loop; if it happens before message is read, message
				// stays null and onPostExecute reports a network error.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			getDataTask = null;
			if (message != null) {
				listview.onLoadMoreComplete();
				if (code == 200) {
					// The adapter receives the whole list built up so far, not just this page.
					adapter.clearList();
					adapter.setList(list_data);
					adapter.notifyDataSetChanged();
					// The check counts all rows loaded so far; for example, a first page of 7 rows
					// turns off further loading.
					if (list_data.size() < 10) {
						listview.setCanLoadMore(false);
					}
				} else if (code == 300) {
					// A 300 code shows the server's message and stops further loading.
					comFunction.toastMsg(message, RecordChongZhiActivity.this);
					listview.setCanLoadMore(false);
				} else {
					// Other codes leave loading enabled but step page back, so the next scroll
					// asks for the same page again.
					comFunction.toastMsg(message, RecordChongZhiActivity.this);
					if (page > 1) {
						page--;
					}
				}
			} else {
				listview.onLoadMoreComplete();
				if (page > 1) {
					page--;
				}
				comFunction.toastMsg(getString(R.string.err_net_link),
						RecordChongZhiActivity.this);
			}
			// The dialog is shown only for page 1, so this check covers later pages.
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The page number advances before the request, so the first load-more asks for page 2.
		// It only advances when a request can start, and a failed request steps it back.
		if (getDataTask == null
				&& comFunction.isWiFi_3G(RecordChongZhiActivity.this)) {
			page++;
		}
		getData();
		// getDataTask is still null here only when getData could not start a task, so the footer
		// is reset now instead of in onPostExecute.
		if (getDataTask == null) {
			listview.onLoadMoreComplete();
		}
	}
}
