/*
 * Shows the member's consumption history as a paged list loaded from the "consume" request as the
 * user scrolls. getData starts one GetDataTask at a time, guarded by the getDataTask field. The
 * task sends the current page and appends each returned record to list_data, and onPostExecute
 * hands the whole list to the adapter. onLoadMore advances page before each request, and
 * onPostExecute steps it back when the request fails.
 */
package com.telbetro.xueyi.activity.person;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.XiaoFeiAdapter;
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
* @ClassName: RecordXiaoFeiActivity 
* @Description: 消费记录
*/
public class RecordXiaoFeiActivity extends Activity implements View.OnClickListener, AutoPull2RefreshListView.OnLoadMoreListener {

	private LinearLayout ll_back;
	private AutoPull2RefreshListView listview;
	private GetDataTask getDataTask;
	private sPreferences iSPreferences;
	private XiaoFeiAdapter adapter;
	private List<HashMap<String, String>> list_data,list_bak;
	/**
	 * Page numbers start at 1, and only page 1 shows the progress dialog and clears earlier rows.
	 */
	private int page=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_xiaofei);
		iSPreferences = new sPreferences(this);
		list_data = new ArrayList<HashMap<String, String>>();
		list_bak = new ArrayList<HashMap<String, String>>();
		initView();
		getData();
	}
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_record_xiaofei_back);
		listview = (AutoPull2RefreshListView) findViewById(R.id.lv_record_xiaofei);
		listview.setOnLoadListener(RecordXiaoFeiActivity.this);
		listview.setCanLoadMore(true);
		listview.setCanRefresh(false);
		listview.setAutoLoadMore(true);
		listview.setMoveToFirstItemAfterRefresh(false);
		listview.setDoRefreshOnUIChanged(false);
		// The adapter starts with the empty list_bak and is given list_data after each successful
		// load.
		adapter = new XiaoFeiAdapter(RecordXiaoFeiActivity.this,list_bak);
		listview.setAdapter(adapter);
		ll_back.setOnClickListener(RecordXiaoFeiActivity.this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_record_xiaofei_back:
			finish();
			break;

		default:
			break;
		}
	}
	private void getData() {
		// With no network a toast is shown and no task starts; a call made while a task is running
		// does nothing.
		if (comFunction.isWiFi_3G(RecordXiaoFeiActivity.this)) {
			if (getDataTask==null) {
				getDataTask = new GetDataTask();
				getDataTask.execute();
			}
		}else{
			comFunction.toastMsg(getString(R.string.err_net_link), RecordXiaoFeiActivity.this);
		}
	}
	
	/**
	* @ClassName: GetDataTask 
	* @Description: 获取数据
	*/
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		
		private List<NameValuePair> paramsList;
		/**
		 * A new dialog is created for each task, but it is shown only for page 1.
		 */
		private ProgressDialog pd = new ProgressDialog(RecordXiaoFeiActivity.this);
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
			if (page==1) {
				pd.show();
				// Later pages keep list_data and add to it, so it holds every row loaded so far.
				list_data.clear();
			}
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("member_id", iSPreferences.getSp().getString("c_id", "")));
			paramsList.add(new BasicNameValuePair("page", page+""));
		}

		@Override
		protected Void doInBackground(Void... params) {
			String requery=comFunction.getDataFromServer("consume", paramsList, RecordXiaoFeiActivity.this);
			System.out.println("requery: "+requery);
			try {
				jobj = new JSONObject(requery);
				if (jobj == null) {
					return null;
				}
				code = jobj.getInt("code");
				message = jobj.getString("message");
				if (code==200) {
					jArray = new JSONArray(jobj.getString("data"));
					if (jArray != null) {
						for (int i = 0; i < jArray.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// Each row keeps img_title, addtime and used_coin as the server sent
							// them, with the label_coin text added after the coin amount.
							map.put("title", jArray.getJSONObject(i).getString("img_title"));
							map.put("date", jArray.getJSONObject(i).getString("addtime"));
							map.put("coin", jArray.getJSONObject(i).getString("used_coin")+getString(R.string.label_coin));
							list_data.add(map);
						}
					}
				}
			} catch (Exception e) {
				// A parse failure stops the loop; if it happens before message is read, message
				// stays null and the network-error branch runs.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			getDataTask = null;
			// The load-more footer is reset here for every outcome, before the result is checked.
			listview.onLoadMoreComplete();
			if (message!=null) {
				if (code==200) {
					adapter.clearList();
					adapter.setList(list_data);
					adapter.notifyDataSetChanged();
					// The check counts all rows loaded so far; for example, a first page of 7 rows
					// turns off further loading.
					if (list_data.size()<10) {
						listview.setCanLoadMore(false);
					}
				}else if (code==300) {
					comFunction.toastMsg(message, RecordXiaoFeiActivity.this);
					// A 300 code shows the server's message and stops further loading.
					listview.setCanLoadMore(false);
				}else {
					comFunction.toastMsg(message, RecordXiaoFeiActivity.this);
					// Stepping page back makes the next scroll ask for the same page again.
					if (page>1) page--;
				}
			}else {
				comFunction.toastMsg(getString(R.string.err_net_link), RecordXiaoFeiActivity.this);
				if (page>1) page--;
			}
			if(pd.isShowing()){
				pd.dismiss();
			}
		}
	}
	@Override
	public void onLoadMore() {
		// page advances only when a request can start, so the first load-more asks for page 2.
		if (getDataTask==null && comFunction.isWiFi_3G(RecordXiaoFeiActivity.this)) {
			page++;
		}
		getData();
		// getDataTask is still null here only when getData could not start a task, so the footer
		// is reset now instead of in onPostExecute.
		if (getDataTask==null) {
			listview.onLoadMoreComplete();
		}
	}
}
