/*
 * Shows a paged grid of studio (专场) entries fetched from the server's "studio" endpoint, and opens
 * a studio's detail screen or a preset search from it. onCreate builds the views and loads page 1.
 * Pulling past the footer calls onFootRefresh, which raises page and starts another GetListTask.
 * In the background, the task appends the parsed rows to the shared list_studio. Back on the UI
 * thread, it either rebinds the grid through intiData or shows an error toast and rolls page back.
 * getListTask is non-null only while a request runs, so only one fetch can be in flight at a time.
 */
package com.telbetro.xueyi.activity.channel;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.adapter.GvChannelAdapter;
import com.telbetro.xueyi.view.MyGridView;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView;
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
 * 专场(频道)
 *
 */
public class SessionMainActivity extends FragmentActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, MyPull2RefreshScrollView.OnFootViewRefresh {

    private LinearLayout ll_pingjuan;
    private MyGridView gv_channel;
    private ProgressBar pro;

    private View footview;// 加载更多
    private Button mSearchBtn;

    private MyPull2RefreshScrollView pullToRefreshView;

    private GvChannelAdapter gvAdapter;

    /**
     * Codes compared against the "code" field of the server JSON: 300 is handled as an empty
     * result and 500 as a server database error.
     */
    private String SERVICES_SUCCESS = "200";
    private String SERVICES_FIALED_300 = "300";
    private String SERVICES_FIALED_500 = "500";

    private DisplayMetrics dm;

    /**
     * Collects rows from every page loaded so far, each map holding "id", "title" and "imageUrl"
     * strings. Rows are only appended, never removed.
     */
    private List<HashMap<String, Object>> list_studio; // 专场List

    /**
     * Page number sent to the server, starting at 1. It is raised before each load-more request
     * and lowered again when that request fails.
     */
    private int page = 1;

    /**
     * Non-null only while a request runs. It is checked before a new task starts and reset in
     * onPostExecute.
     */
    private GetListTask getListTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinjuan_zhuanchang);
        // The metrics must be read before any data arrives, because intiData passes dm.widthPixels
        // to the adapter.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        initList();
        initView();
        getData();
    }

    /**
     * For the first page, or when there is no adapter yet, a new adapter is bound to the grid. On
     * later pages the existing adapter is handed the whole list_studio again, since rows from
     * every page go into that one list.
     */
    private void intiData() {
        if (page == 1 || gvAdapter == null) {
            gvAdapter = new GvChannelAdapter(SessionMainActivity.this,
                    list_studio, dm.widthPixels);
            gv_channel.setAdapter(gvAdapter);
        }else if (page > 1) {
            gvAdapter.deleteList();
            gvAdapter.updataList(list_studio);
            gvAdapter.notifyDataSetChanged();
        }

    }
    private void initList() {
        list_studio = new ArrayList<HashMap<String, Object>>();
    }

    private void initView() {
        ll_pingjuan = (LinearLayout) findViewById(R.id.ll_pingjuan);
        footview = getLayoutInflater().inflate(R.layout.view_footview, null, false);
        pro = (ProgressBar) footview.findViewById(R.id.welcome_pro);
        pro.bringToFront();
        View bodyView = getLayoutInflater().inflate(R.layout.view_session_more,
                null, false);
        gv_channel = (MyGridView) bodyView.findViewById(R.id.gv_pinjuan_channel);
        // A transparent selector hides the default highlight when a grid cell is pressed.
        gv_channel.setSelector(new ColorDrawable(0));
        pullToRefreshView = (MyPull2RefreshScrollView) findViewById(R.id.ll_zhuanchang_prview);
        // The grid and the footer spinner are hosted inside the pull-to-refresh scroll view, and
        // this activity receives its footer callback.
        pullToRefreshView.addBodyView(bodyView);
        pullToRefreshView.addFootView(footview);
        pullToRefreshView.setOnFootViewRefresh(this);

        mSearchBtn = (Button) findViewById(R.id.btn_search);
        mSearchBtn.setOnClickListener(this);

        ll_pingjuan.setOnClickListener(this);
        gv_channel.setOnItemClickListener(this);
    }

    private void getData() {
        // No task starts without a connection or while one is already running, so repeated calls
        // are ignored until the current task finishes.
        if (comFunction.isWiFi_3G(this) && getListTask==null) {
            getListTask = new GetListTask();
            getListTask.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Bundle b = new Bundle();
        // position indexes list_studio directly, so the grid must keep the list's order. "id"
        // carries the server's studio_id as a string.
        b.putString("id", list_studio.get(position).get("id").toString());
        new IntentToOther(SessionMainActivity.this, SessionActivity.class, b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pingjuan:
                finish();
                break;
            case R.id.btn_search:
                Bundle b= new Bundle();
                b.putInt("type",1);
                // Opens the search screen with fixed type, category and title extras for this
                // channel.
                b.putString("category_id","4");
                b.putString("bvc_title", "专场");
                new IntentToOther(SessionMainActivity.this, SearchActivity.class, b);
                break;
            default:
                break;
        }

    }

    /**
     * 加载更多，上拉刷新
     */
    @Override
    public void onFootRefresh() {
        // The footer spinner is shown before the checks below; onPostExecute hides it again.
        pro.setVisibility(View.VISIBLE);
        footview.setVisibility(View.VISIBLE);
        if (comFunction.isWiFi_3G(this) && getListTask == null) {
            // page is raised before getData so that onPreExecute sends the next page number. For
            // example, after page 1 has loaded, this request sends page=2.
            page++;
            getData();
        }
    }

    /**
     * 取得专场列表信息
     */
    private class GetListTask extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;
        private JSONObject jobj;
        private JSONArray jArray_s; // studio返回的专场信息
        private List<NameValuePair> paramsList;

        public GetListTask() {
            pd = new ProgressDialog(SessionMainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link));
            pd.setCancelable(true);
            // The blocking dialog appears only for the first page; later pages show just the
            // footer spinner.
            if (page == 1) {
                pd.show();
            }
            paramsList = new ArrayList<NameValuePair>();
            paramsList.add(new BasicNameValuePair("page", page + ""));
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays "" if parsing throws before the code is read. onPostExecute then shows no
            // toast and only rolls page back.
            String result = "";
            String json = comFunction.getDataFromServer("studio",
                    paramsList, SessionMainActivity.this);

            if (json != null) {
                try {
                    jobj = new JSONObject(json);
                    if (jobj == null) {
                        return null;
                    }
                    result = jobj.getString("code");
                    // The data array is read only on a "200" response. Each element's studio_id,
                    // studio_name and imageUrl become one map, with the image path prefixed by the
                    // app_image_channel string.
                    if (result.equals(SERVICES_SUCCESS)) {
                        jArray_s = new JSONArray();
                        jArray_s = jobj.getJSONArray("data");
                        if (jArray_s == null) {
                            return null;
                        }
                        for (int i = 0; i < jArray_s.length(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("id", jArray_s.getJSONObject(i)
                                    .get("studio_id").toString());
                            map.put("title", jArray_s.getJSONObject(i)
                                    .get("studio_name").toString());
                            map.put("imageUrl", getString(R.string.app_image_channel)
                                    + jArray_s.getJSONObject(i).get("imageUrl")
                                    .toString());
                            // Rows are appended from the background thread into the shared list;
                            // intiData reads that list afterwards on the UI thread.
                            list_studio.add(map);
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
            // Cleared so that the next getData or onFootRefresh call can start a new task.
            getListTask = null;

            pro.setVisibility(View.GONE);
            footview.setVisibility(View.GONE);

            // A null result means there was no server response or no data array, and it gets the
            // network error toast.
            if (result != null) {
                if (result.equals(SERVICES_SUCCESS)) {
                    intiData();
                } else if (result.equals(SERVICES_FIALED_300)) {
                    // 0个结果
                    if (page == 1) {
                        comFunction.toastMsg(
                                getString(R.string.err_no_data),
                                SessionMainActivity.this);
                    } else {
                        comFunction.toastMsg(
                                getString(R.string.err_no_data_more),
                                SessionMainActivity.this);
                    }
                } else if (result.equals(SERVICES_FIALED_500)) {
                    comFunction.toastMsg(
                            getString(R.string.err_server_db),
                            SessionMainActivity.this);
                }
            } else {
                comFunction.toastMsg(getString(R.string.err_net_link),
                        SessionMainActivity.this);
            }
            // A failed load-more restores the previous page so that the next pull asks for the
            // same page again. For example, if page 2 returns "300", page goes back to 1 and the
            // next pull sends page=2 again. Page 1 is never lowered.
            if (!SERVICES_SUCCESS.equals(result) && page > 1) {
                page--;
            }
            // pd is shown only for page 1, so it is dismissed only when it is showing.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }
}
