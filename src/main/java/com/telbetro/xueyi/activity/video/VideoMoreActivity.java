/*
 * Shows a paged grid of videos for the category id passed in the starting intent, with one
 * dropdown tab for picking a subcategory and an "all" button that goes back to the starting
 * category. Three AsyncTasks call the same "getbvc" server action with an id and a page.
 * GetListTask serves the first load, pull-to-refresh and footer paging; GetSortTask replaces the
 * grid for a picked subcategory; GetAllTask replaces it for the starting id. They share page,
 * id_now and list_list on the activity, and each task field is non-null only while that task runs,
 * so at most one task of each kind is in flight. The first successful GetListTask also fills the
 * category tree that the tab is built from.
 */
package com.telbetro.xueyi.activity.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.VideoListAdapter;
import com.telbetro.xueyi.view.MyGridView;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView.OnFootViewRefresh;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView.OnRefreshListener;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;
import com.telbetro.xueyi.widget.exp.ExpandTabView;
import com.telbetro.xueyi.widget.exp.ViewTwoShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频更多
 *
 */
public class VideoMoreActivity extends Activity implements OnClickListener,OnRefreshListener,OnFootViewRefresh{

	private ProgressBar pro;
	private View footview;
	private TextView tv_main_left;
	private TextView tv_all;

	private ExpandTabView expandTabView;
	private ViewTwoShow viewRight;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Parallel to children_right: entry i of children_right holds the subcategories of group i
	 * here. Both are filled in GetListTask's background step on the first load only, then handed
	 * to ViewTwoShow in initVaule.
	 */
	private ArrayList<HashMap<String, String>> groups_right = new ArrayList<HashMap<String, String>>();
	private List<LinkedList<HashMap<String, String>>> children_right = new ArrayList<LinkedList<HashMap<String, String>>>();

	private MyPull2RefreshScrollView pullToRefreshView;
	private MyGridView gv_vedio_more_category;
	private VideoListAdapter vAdapter;
	/**
	 * Rows currently shown, in grid order; item clicks index into it by position. A page-1 or
	 * category load clears it, a later page appends to it.
	 */
	private List<HashMap<String, Object>> list_list;
	/**
	 * Only handed to the adapter at construction; the adapter's contents are afterwards replaced
	 * through clearList/addList with list_list.
	 */
	private List<HashMap<String, Object>> list_bak;
	
	private GetListTask getListTask;
	private GetSortTask getSortTask;
	private GetAllTask getAllTask;
	/**
	 * Starting category from the intent; never reassigned, and GetAllTask always sends it.
	 */
	private String id ;
	/**
	 * Category currently shown, sent by GetListTask and GetSortTask, so footer paging continues
	 * whichever category was picked last.
	 */
	private String id_now ;
	private String type ;
	/**
	 * Kept as a decimal string because it is sent unchanged as the request parameter; "1" means
	 * the next GetListTask replaces the list instead of appending.
	 */
	private String page = "1";
    private String tabRight = "";
	private String SERVICES_SUCCESS = "200",SERVICES_FIALED_300="300";
	/**
	 * Becomes false only after a GetListTask succeeds, so a failed first load parses the tree
	 * again on the next refresh.
	 */
	private boolean IS_FIRST = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vedio_more);
		
		list_list = new ArrayList<HashMap<String, Object>>();
		list_bak = new ArrayList<HashMap<String, Object>>();
		type = getIntent().getStringExtra("bvc_title");
		id = getIntent().getStringExtra("bvc_id");
		// Starting equal to id means picking the starting category again from the tab does not
		// trigger a reload.
		id_now = id;
		tabRight = getString(R.string.tv_video_more_tab_right);
		initHeader();
		initBody();
		initTitle();
		// Runs last because the task's onPostExecute uses the adapter and pull view created in
		// initBody.
		getData();
	}
	private void initHeader() {
		// 左上角
		tv_main_left = (TextView) findViewById(R.id.tv_back);
		if(!type.equals("")){
			tv_main_left.setText(type);
		}
		tv_main_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoMoreActivity.this.finish();
			}
		}); 
	}
	private void initTitle() {
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting id_now makes any later subcategory pick differ from it and trigger a
				// reload; the tab title returns to the default label.
				id_now = id;
				expandTabView.onPressBack();
				expandTabView.setTitle(tabRight, 0);
				getAllData();
			}
		});
	}
	private void initBody() {
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		pullToRefreshView = (MyPull2RefreshScrollView)findViewById(R.id.video_pull_refresh_view);
		
		// The footer's progress bar marks a footer load; it is hidden again in onFootRefresh when
		// no load starts and in GetListTask.onPostExecute.
		footview =  getLayoutInflater().inflate(R.layout.view_footview, null, false);
		pro =  (ProgressBar) footview.findViewById(R.id.welcome_pro);
		pro.bringToFront();
		
		View view = getLayoutInflater().inflate(R.layout.view_video_gridview, null, false);
		gv_vedio_more_category = (MyGridView)view.findViewById(R.id.gv_vedio_more_category);
		
		pullToRefreshView.addBodyView(view);
		pullToRefreshView.addFootView(footview);
		pullToRefreshView.setonRefreshListener(this);
		pullToRefreshView.setOnFootViewRefresh(this);
        
        vAdapter = new VideoListAdapter(this,list_bak);
	    gv_vedio_more_category.setAdapter(vAdapter);
	    gv_vedio_more_category.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Extras come from list_list at the clicked position, so list_list must stay
					// in the same order as the adapter rows; "id" carries the video's account_id
					// field.
					Bundle bundle = new Bundle();
					bundle.putString("vid",list_list.get(position).get("vid").toString());//vid
					bundle.putString("first_image",list_list.get(position).get("first_image").toString());//first_image
					bundle.putString("title",list_list.get(position).get("title").toString()); //视频标题
					bundle.putString("id",list_list.get(position).get("id").toString()); //id
					new IntentToOther(VideoMoreActivity.this,VideoDesActivity.class,bundle);
				}
			});
	}

	/**
	 * Called once, after the first successful GetListTask, because ViewTwoShow needs groups_right
	 * and children_right already filled. The single view added here becomes tab index 0.
	 */
	private void initVaule(){
		viewRight = new ViewTwoShow(this,tabRight, groups_right, children_right); 	//左右二栏自定义
		mViewArray.add(viewRight); 
		ArrayList<String> mTextArray = new ArrayList<String>(); 
		mTextArray.add(tabRight);
		expandTabView.setValue(mTextArray, mViewArray); 
		expandTabView.setTitle(tabRight,0);
		initListener();
	}
	/**
	 * 选择后数据刷新
	 */
	private void initListener() {
		viewRight.setOnSelectListener(new ViewTwoShow.OnSelectListener() {
			@Override
			public void getValue(String showText, String id) {
				// Closes the panel and retitles tab 0, then reloads only when the picked id
				// differs. Example: id_now "5", pick "5" gives no request; pick "7" sets id_now to
				// "7" and GetSortTask fetches page 1 of "7".
				onRefresh(viewRight, showText);
				expandTabView.setTitle(showText, 0);
				System.out.println("id_now------------"+id_now);
				if(!id.equals(id_now)){
					id_now = id;
					getSortData();
				}
				System.out.println("id------------"+id);
				System.out.println("showText------------"+showText);
			}
		});
		
		viewRight.setOnMyItemClickListener(new ViewTwoShow.OnMyItemClickListener() {
			@Override
			public void onMyItemClick(String showText, String id) {
				// Same handling as the select listener above, so both selection paths reload
				// identically.
				onRefresh(viewRight, showText);
				expandTabView.setTitle(showText, 0);
				System.out.println("id_now------------"+id_now);
				if(!id.equals(id_now)){
					id_now = id;
					getSortData();
				}
			}
		});
	}

	private void onRefresh(View view, String showText) {
		// The panel is closed first, then the view's tab index is looked up; the title is changed
		// only when the view is found and its title differs.
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	}

	private int getPositon(View tView) {
		// Compares references, not equals; returns -1 when absent. With one view added, viewRight
		// yields 0.
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	/**
	 * 开启获取更多数据线程
	 */
	private void getData() {
		// When the connectivity check fails nothing starts and no message is shown; the null check
		// keeps a second GetListTask from starting while one runs.
		if (comFunction.isWiFi_3G(VideoMoreActivity.this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}
	}
	
	/**
	 * 开启二级选项的数据线程
	 */
	private void getSortData() {
		if (comFunction.isWiFi_3G(VideoMoreActivity.this)) {
			if (getSortTask == null) {
				// Page resets only when a task actually starts, so later footer loads request page
				// 2 of the new id_now through GetListTask.
				page = "1";
				getSortTask = new GetSortTask();
				getSortTask.execute();
			}
		}
	}
	
	/**
	 * 开启获取所有数据线程
	 */
	private void getAllData() {
		if (comFunction.isWiFi_3G(VideoMoreActivity.this)) {
			if (getAllTask == null) {
				page = "1";
				getAllTask = new GetAllTask();
				getAllTask.execute();
			}
		}
	}
	
	/**
	 * 上拉加载事件
	 */
	@Override
	public void onFootRefresh() {
		// Returns with the footer hidden when a list load is running or there is no network, so
		// page is not advanced for a request that would not start.
		if (getListTask != null || !comFunction.isWiFi_3G(VideoMoreActivity.this)) {
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
			return;
		}
		pro.setVisibility(View.VISIBLE);
		footview.setVisibility(View.VISIBLE);
		// Example: page "2" becomes 2 + 1 = 3 and then "3"; GetListTask then sees replace false
		// and appends the rows.
		page = new StringBuilder(String.valueOf(Integer.valueOf(page) + 1)).toString(); // 上拉加载时，页数+1
		getData(); // 开启获取更多数据线程
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		// The category tree is parsed and the tab is built only on the first load that succeeds.
		if (getListTask != null || !comFunction.isWiFi_3G(VideoMoreActivity.this)) {
			// Closes the pull header even when no load is started.
			pullToRefreshView.onRefreshComplete();
			return;
		}
		// Back to the first page, so GetListTask replaces the grid with page 1 of id_now.
		page = "1";
		getData(); 
	}
	
	/**
	 * 获取对应视频列表
	 *
	 */
	private class GetListTask extends AsyncTask<Void, Void, String>{
		/**
		 * Loads one page of videos for the shown category id_now and, on the first load, the
		 * category tree.
		 */
		private ProgressDialog pd = new ProgressDialog(VideoMoreActivity.this);
		private JSONObject jobj = null;
		private JSONArray jArray_max = null;
		private JSONArray jArray_v = null;
		private JSONArray[] jArray;
		private List<NameValuePair> paramsList;
		private String message;
		/**
		 * Records at start whether page was "1"; onPostExecute uses it to choose between clearing
		 * and appending.
		 */
		private boolean replace;
		/**
		 * Filled on the background thread and merged into list_list only in onPostExecute on the
		 * UI thread.
		 */
		private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		
		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link)); 
			pd.setCancelable(true);
			replace = page.equals("1");
			// The blocking dialog appears only for a first page; later pages rely on the footer
			// progress bar.
			if(replace){
				pd.show();
			}
			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("id", id_now));
			paramsList.add(new BasicNameValuePair("page", page));
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			// A null response leaves s null, which onPostExecute reports with the err_server_db
			// message.
			String requery = comFunction.getDataFromServer("getbvc", paramsList, VideoMoreActivity.this);
			String result = "";
			if(requery != null){
				try {
					jobj = new JSONObject(requery);
					if(jobj == null ){
						return s;
					}
					// Code and message are read before branching; a code other than "200" is
					// returned as is and onPostExecute shows the server message.
					result = jobj.getString("code");
					message = jobj.getString("message");
					if(result.equals(SERVICES_SUCCESS)){
						jArray_v = new JSONArray();
						jArray_v = jobj.getJSONArray("listv");
						if(jArray_v == null){
							return s;
						}
						for(int i=0;i<jArray_v.length();i++){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("vid", jArray_v.getJSONObject(i).getString("vid"));
							map.put("title", jArray_v.getJSONObject(i).getString("title"));
							map.put("first_image", jArray_v.getJSONObject(i).getString("first_image"));
							map.put("id", jArray_v.getJSONObject(i).getString("account_id"));
							String size = jArray_v.getJSONObject(i).getString("size");
							// A blank size or the literal text "null" becomes "0" followed by the
							// unit_m string.
							if (comFunction.isNullorSpace(size) || size.equals("null")) {
								size = "0"+getString(R.string.unit_m);
							}
							map.put("size", size);
							rows.add(map);
						}
						if(IS_FIRST){
							jArray_max = new JSONArray();
							jArray_max = jobj.getJSONArray("list");
							if(jArray_max == null){
								return s;
							}
							// jArray keeps each group's child array; group i's children are copied
							// into a LinkedList appended to children_right at the same index as
							// the group in groups_right.
							jArray = new JSONArray[jArray_max.length()];
							for(int i=0;i<jArray_max.length();i++){
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("bvc_id", jArray_max.getJSONObject(i).getString("bvc_id"));
								map.put("title", jArray_max.getJSONObject(i).getString("bvc_title"));
								groups_right.add(map);
								jArray[i] = jArray_max.getJSONObject(i).getJSONArray("child");
								LinkedList<HashMap<String, String>> list = new LinkedList<HashMap<String, String>>();
								for(int j=0;j<jArray[i].length();j++){
									HashMap<String, String> map2 = new HashMap<String, String>();
									map2.put("bvc_id", jArray[i].getJSONObject(j).getString("bvc_id"));
									map2.put("title", jArray[i].getJSONObject(j).getString("bvc_title"));
									list.add(map2);
								}
								children_right.add(list);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				s = result;
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so a later refresh or footer load can start a new GetListTask.
			getListTask = null;
			// Tests the current page rather than replace, so the pull header closes only when page
			// is "1" at completion.
			if(page.equals("1")){
				pullToRefreshView.onRefreshComplete();
			}
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
			if(result != null){
				if(result.equals(SERVICES_SUCCESS)){
					if(replace){
						list_list.clear();
					}
					list_list.addAll(rows);
					// The adapter is refilled from the whole of list_list each time, not only from
					// the new rows.
					vAdapter.clearList();
					vAdapter.addList(list_list);
			        vAdapter.notifyDataSetChanged();
			        if(IS_FIRST){
			        	// initVaule runs before IS_FIRST is cleared and only on this success path,
			        	// so the tab is built once from the parsed tree.
			        	initVaule();
			        	IS_FIRST = false;
			        }
				}else{
					comFunction.toastMsg(message, VideoMoreActivity.this);
				}
			}else{
				comFunction.toastMsg(getString(R.string.err_server_db), VideoMoreActivity.this);
			}
			// The dialog is shown only for page 1 and can be cancelled, so it is dismissed only if
			// still showing.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 获取具体选中类型视频列表
	 *
	 */
	private class GetSortTask extends AsyncTask<Void, Void, String> {
		/**
		 * Same request as GetListTask, but always replaces the grid and never touches the category
		 * tree or pull-refresh state.
		 */
		private ProgressDialog pd;
		private JSONObject jobj = null;
		private JSONArray jArray_s = null;
		
		private List<NameValuePair> paramsList;
        private String message = "";
        private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        
        GetSortTask(){ pd = new ProgressDialog(VideoMoreActivity.this); }

        @Override
        protected void onPreExecute() {
        	
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link)); 
            pd.setCancelable(true);
            // getSortData sets page to "1" just before execute, so the dialog is shown for every
            // sort load.
            if (Integer.valueOf(page) == 1) {
                pd.show();
            }
            
	        paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("id", id_now));
			paramsList.add(new BasicNameValuePair("page", page));
        }

        @Override
        protected String doInBackground(Void... params) {
        	String s = null;
            String requery = comFunction.getDataFromServer("getbvc", paramsList, VideoMoreActivity.this);
            String result = "";
            if(requery != null) {
				
				try {

					jobj = new JSONObject(requery);

					if (jobj == null)
						return s;
					result = jobj.getString("code");
					message = jobj.getString("message");
					if(result.equals(SERVICES_SUCCESS)){
						
						jArray_s = new JSONArray();
						jArray_s = jobj.getJSONArray("listv");
						if(jArray_s == null) return s;
						for(int i = 0;i < jArray_s.length();i++){
							HashMap<String, Object> maps = new HashMap<String,Object>();
							maps.put("vid", jArray_s.getJSONObject(i).getString("vid"));
							maps.put("title", jArray_s.getJSONObject(i).getString("title"));
							maps.put("first_image", jArray_s.getJSONObject(i).getString("first_image"));
							maps.put("id", jArray_s.getJSONObject(i).getString("account_id"));
							String size = jArray_s.getJSONObject(i).getString("size");
							if (comFunction.isNullorSpace(size) || size.equals("null")) {
								size = "0"+getString(R.string.unit_m);
							}
							maps.put("size", size);
							rows.add(maps);
						}
						
					}
				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				s = result;
			}
            return s;
        }

        @Override
        protected void onPostExecute(final String result) {
        	
        	getSortTask = null;
            if(result != null){
				if(result.equals(SERVICES_SUCCESS)){//数据获取成功
					list_list.clear();
					list_list.addAll(rows);
					vAdapter.clearList();
					vAdapter.addList(list_list);
			        vAdapter.notifyDataSetChanged();
				}else if(result.equals(SERVICES_FIALED_300)){
					list_list.clear();
					vAdapter.clearList();
					vAdapter.addList(list_list);
			        vAdapter.notifyDataSetChanged();
					comFunction.toastMsg(message, VideoMoreActivity.this);
				}else{
					comFunction.toastMsg(getString(R.string.err_server_db), VideoMoreActivity.this);
				}
            }else{
                comFunction.toastMsg(getString(R.string.err_net_link), VideoMoreActivity.this);
            }
            if (pd.isShowing()) {
				pd.dismiss();
			}
            super.onPostExecute(result);
        }

    }
	
	/**
	 * 获取所有最新视频列表
	 *
	 */
	private class GetAllTask extends AsyncTask<Void, Void, String> {
		/**
		 * Mirrors GetSortTask, differing only in sending the fixed starting id.
		 */
		private ProgressDialog pd;
		private JSONObject jobj = null;
		private JSONArray jArray_s = null;
		
		private List<NameValuePair> paramsList;
        private String message;
        private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        GetAllTask(){ pd = new ProgressDialog(VideoMoreActivity.this); }

        @Override
        protected void onPreExecute() {
        	
            pd.setIndeterminate(true);
            pd.setMessage(getString(R.string.pd_data_link)); 
            pd.setCancelable(true);
            if (Integer.valueOf(page) == 1) {
                pd.show();
            }
            
	        paramsList = new ArrayList<NameValuePair>();
			// Sends id, not id_now; the "all" button sets id_now to id first, so footer paging
			// afterwards continues the same category.
			paramsList.add(new BasicNameValuePair("id", id));
			paramsList.add(new BasicNameValuePair("page", page));
        }

        @Override
        protected String doInBackground(Void... params) {
        	String s = null;
            String requery = comFunction.getDataFromServer("getbvc", paramsList, VideoMoreActivity.this);
            String result = "";
            if(requery != null) {
				
				try {

					jobj = new JSONObject(requery);

					if (jobj == null)
						return s;
					result = jobj.getString("code");
					message = jobj.getString("message");
					if(result.equals(SERVICES_SUCCESS)){
						
						jArray_s = new JSONArray();
						jArray_s = jobj.getJSONArray("listv");
						if(jArray_s == null) return s;
						for(int i = 0;i < jArray_s.length();i++){
							HashMap<String, Object> maps = new HashMap<String,Object>();
							maps.put("vid", jArray_s.getJSONObject(i).getString("vid"));
							maps.put("title", jArray_s.getJSONObject(i).getString("title"));
							maps.put("first_image", jArray_s.getJSONObject(i).getString("first_image"));
							maps.put("id", jArray_s.getJSONObject(i).getString("account_id"));
							String size = jArray_s.getJSONObject(i).getString("size");
							if (comFunction.isNullorSpace(size) || size.equals("null")) {
								size = "0"+getString(R.string.unit_m);
							}
							maps.put("size", size);
							rows.add(maps);
						}
						
					}
				
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				s = result;
			}
            return s;
        }

        @Override
        protected void onPostExecute(final String result) {
        	
        	getAllTask = null;
            if(result != null){
				if(result.equals(SERVICES_SUCCESS)){//数据获取成功
					list_list.clear();
					list_list.addAll(rows);
					vAdapter.clearList();
					vAdapter.addList(list_list);
			        vAdapter.notifyDataSetChanged();
				}else if(result.equals(SERVICES_FIALED_300)){
					list_list.clear();
					vAdapter.clearList();
					vAdapter.addList(list_list);
			        vAdapter.notifyDataSetChanged();
					comFunction.toastMsg(message, VideoMoreActivity.this);
				}else{
					comFunction.toastMsg(getString(R.string.err_server_db), VideoMoreActivity.this);
				}
            }else{
                comFunction.toastMsg(getString(R.string.err_net_link), VideoMoreActivity.this);
            }
            if (pd.isShowing()) {
				pd.dismiss();
			}
            super.onPostExecute(result);
        }

    }

}
