/*
 * Shows a grid of images for one picture category, loaded page by page from the server, with a bar
 * of tappable child categories above it. onCreate reads the category id and title from the intent,
 * builds the header and grid, then starts the first load through getData, which runs at most one
 * GetListTask at a time. The task's onPostExecute rebuilds the title bar from the returned child
 * list, replaces or appends the grid data depending on page, and clears getListTask so the next
 * load can begin. Tapping a child title resets page to 1 and reloads with that child's id; pulling
 * the footer asks for the next page.
 */
package com.telbetro.xueyi.activity.picture;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.GvCategoryAdapter;
import com.telbetro.xueyi.view.MyGridView;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView;
import com.telbetro.xueyi.view.MyPull2RefreshScrollView.OnFootViewRefresh;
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
 * 图片 分类的子分类 页面
 *
 */
public class PictureCategoryActivity extends FragmentActivity implements OnFootViewRefresh {
	private LinearLayout ll_back;// 标题栏 返回按钮
	private TextView tv_pic_title;// 标题栏 的分类标题
	private LinearLayout ll_picture_titlebar;// 标题栏 的子分类

	private MyPull2RefreshScrollView pullToRefreshView;// 所有视图的上下拉刷新的控件
	private View footview;// 底部加载更多的View视图
	private ProgressBar pro;// 加载更多时显示的加载框
	private DisplayMetrics dm;
	/**
	 * Compared with the "code" field of each server response: 200 means data is present, 300 means
	 * the requested page has nothing.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";

	/**
	 * Shared with gvCategoryAdapter and the grid's item click listener, so a grid position indexes
	 * straight into this list.
	 */
	private List<HashMap<String, Object>> list_data;// 获取数据中的数据
	private List<HashMap<String, Object>> list_title;// 获取数据中的标题
	private GvCategoryAdapter gvCategoryAdapter;// 图片分类的子分类适配器

	/**
	 * Replaced by the tapped child title's id, and every later page request sends that value.
	 */
	private String id; // 这个id为获取数据的分类id，可以是子分类，也可以是普通分类

	private String title;

	private TextView[] tvTitles;

	/**
	 * Page requested by the next GetListTask; it is set back to 1 on a category change and rolled
	 * back when a later page fails.
	 */
	private int page = 1;// 页面
	/**
	 * Index into tvTitles of the highlighted title; it is kept across title bar rebuilds.
	 */
	private int mCur = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_category);
		this.id = this.getIntent().getStringExtra("id");
		this.title = this.getIntent().getStringExtra("title");
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initList();
		initHeader();
		initView();
		getData();
	}

	/**
	 * 
	 * @Description : 列表的初始化
	 */
	private void initList() {
		list_data = new ArrayList<HashMap<String, Object>>();
		list_title = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * 
	 * @Description : 标题的初始化
	 */
	private void initHeader() {
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		tv_pic_title = (TextView) this.findViewById(R.id.tv_pic_title);
		ll_picture_titlebar = (LinearLayout) this.findViewById(R.id.ll_picture_titlebar);

		tv_pic_title.setText(title);

		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureCategoryActivity.this.finish();
			}
		});

	}

	/*****
	 * 
	 * 动态显示标题栏
	 */
	public void initTitleBar() {
		int widget = list_title.size();// 取得子分类标题个数
		TextView t;
		// With no child titles in the response, the bar built earlier is left unchanged.
		if (widget > 0) {
			ll_picture_titlebar.removeAllViews();
			// 维护标题TextView的数组
			tvTitles = new TextView[widget];
			for (int i = 0; i < widget; i++) {
				t = new TextView(this);
				final int pos = i;
				t.setText(list_title.get(i).get("title").toString());
				t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				t.setGravity(Gravity.CENTER_HORIZONTAL);
				t.setBackgroundResource(R.drawable.bg_tv_pingjuan_title);
				t.setPadding(0, 12, 0, 0);
				t.setTextSize(16.0f);
				t.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						page = 1;
						id = list_title.get(pos).get("id").toString();
						getData();
					}
				});
				ll_picture_titlebar.addView(t);// 添加到布局当中
			}
			for (int i = 0; i < widget; i++) {
				tvTitles[i] = (TextView) ll_picture_titlebar.getChildAt(i);
				tvTitles[i].setTextColor(getResources().getColor(R.color.grey));
				tvTitles[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// The tag carries the index that onTvClickListener reads to find both the TextView
				// and the matching entry in list_title.
				tvTitles[i].setTag(i);
				tvTitles[i].setOnClickListener(new onTvClickListener());
				tvTitles[i].setEnabled(true);
			}
			// A rebuild keeps the selected title. The selected title is disabled so tapping it
			// again does nothing.
			mCur = mCur < widget ? mCur : 0;
			System.out.println("mCur--------------" + mCur);
			// For example, mCur 3 with five titles keeps the fourth title highlighted; if a
			// rebuild brings only two titles, mCur is set to 0 and the first one is highlighted.
			tvTitles[mCur].setTextColor(getResources().getColor(R.color.blue));
			tvTitles[mCur].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.bg_pingjuan_title_bottom);
			tvTitles[mCur].setEnabled(false);
		}
	}

	private void initData() {
		// Called after each successful load to give the adapter the accumulated list_data and
		// redraw the grid.
		gvCategoryAdapter.clearList();
		gvCategoryAdapter.updateList(list_data);
		gvCategoryAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @ClassName : onTvClickListener
	 * @Description : titleBar 点击响应
	 * 
	 *
	 */
	private class onTvClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// A tap while a load is running is ignored so the selection keeps matching the data.
			if (getListTask != null) {
				return;
			}
			// The old selection is re-enabled and greyed before the tapped title is highlighted
			// and disabled.
			tvTitles[mCur].setEnabled(true);
			tvTitles[mCur].setTextColor(getResources().getColor(R.color.grey));
			tvTitles[mCur].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvTitles[pos].setTextColor(getResources().getColor(R.color.blue));
			tvTitles[pos].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					R.drawable.bg_pingjuan_title_bottom);
			tvTitles[pos].setEnabled(false);
			mCur = pos;
			// A new category starts again at its first page, so onPreExecute shows the dialog and
			// onPostExecute replaces list_data instead of appending.
			page = 1;
			id = list_title.get(pos).get("id").toString();
			getData();
		}
	}

	/********************
	 * 
	 * 为工具类添加 视图
	 */
	private void initView() {
		pullToRefreshView = (MyPull2RefreshScrollView) this.findViewById(R.id.ll_picture_prview);
		footview = this.getLayoutInflater().inflate(R.layout.view_footview, null, false);
		pro = (ProgressBar) footview.findViewById(R.id.welcome_pro);
		pro.bringToFront();
		View view = this.getLayoutInflater().inflate(R.layout.view_pic_gridview, null, false);
		gv_picture_menu = (MyGridView) view.findViewById(R.id.gv_category);

		// The grid is the scroll view's body and the progress footer sits below it, shown only
		// while a further page loads.
		pullToRefreshView.addBodyView(view);// 添加body视图
		pullToRefreshView.addFootView(footview);// 添加底部视图
		pullToRefreshView.setOnFootViewRefresh(this);// 回调使用

		gvCategoryAdapter = new GvCategoryAdapter(this, list_data);
		gv_picture_menu.setAdapter(gvCategoryAdapter);
		gv_picture_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The id of the tapped image is passed to PictureInfoActivity under the "id" key.
				bundle.putString("id", list_data.get(position).get("id").toString());
				new IntentToOther(PictureCategoryActivity.this, PictureInfoActivity.class, bundle);
			}
		});

	}

	/**
	 * 
	 * @Description : 获取数据，该函数主要进行获取数据前的判断，判断网络是否链接是否成功。
	 */
	private void getData() {
		// Without a WiFi or mobile link only a toast is shown and getListTask stays null, which
		// onFootRefresh checks to undo its page increment.
		if (comFunction.isWiFi_3G(this)) {
			// A non-null task means a load is running; the call is dropped rather than queued
			// until onPostExecute clears the field.
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link), this);
		}
	}

	/**
	 * Set only between getData starting a task and that task's onPostExecute; the tap and footer
	 * handlers return early while it is set.
	 */
	private GetListTask getListTask;// 获取数据的类

	private MyGridView gv_picture_menu;

	private class GetListTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd;// 等待视图
		private JSONObject jobj;// json数据
		private JSONObject jobj_data;// json中data数据
		private JSONArray jArray_child;// json中data中child数据
		private JSONArray jArray_image;// json中data中image数据
		private List<NameValuePair> paramsList;// 参数
		private String image_path;// 图片地址的前缀
		private List<HashMap<String, Object>> titles;// 解析出的子分类标题
		private List<HashMap<String, Object>> images;// 解析出的图片数据

		public GetListTask() {
			this.pd = new ProgressDialog(PictureCategoryActivity.this);
			this.jobj = null;
			this.jobj_data = null;
			this.jArray_child = null;
			this.jArray_image = null;
			// Prefix joined to each imageUrl so that the adapter receives a full image path.
			this.image_path = getString(R.string.app_image_path_cut);
			this.titles = null;
			// images starts empty, so a response without images adds nothing to list_data.
			this.images = new ArrayList<HashMap<String, Object>>();
		}

		@Override
		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			// Only the first page replaces the images and shows the blocking dialog; later pages are
			// appended and use the footer progress bar instead.
			if (page <= 1) {
				pd.show();
			}
			paramsList = new ArrayList<NameValuePair>();
			// The server selects images by category id and page number; both are read here on the
			// UI thread before the background work starts.
			paramsList.add(new BasicNameValuePair("img_category_id", id));
			paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));
		}

		@Override
		protected String doInBackground(Void... arg) {
			String requery = comFunction.getDataFromServer("getImageCategory", paramsList,
					PictureCategoryActivity.this);
			String result = null;
			String result_str = "";
			// A null reply from the server leaves result null, which onPostExecute reports as a
			// server error.
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return result;
					}
					result_str = jobj.get("code").toString();
					if (result_str.equals(SERVICES_SUCCESS)) {
						jobj_data = new JSONObject(jobj.getString("data"));
						if (jobj_data == null) {
							return result;
						}
						// Every successful response lists the child titles again and the title bar is
						// rebuilt from them.
						titles = new ArrayList<HashMap<String, Object>>();
						jArray_child = new JSONArray();
						jArray_child = jobj_data.getJSONArray("child");
						if (jArray_child == null) {
							return result;
						}
						for (int i = 0; i < jArray_child.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", jArray_child.getJSONObject(i).get("img_category_id").toString());
							map.put("title", jArray_child.getJSONObject(i).getString("img_category_title"));
							titles.add(map);
						}
						jArray_image = new JSONArray();
						jArray_image = jobj_data.getJSONArray("image");
						if (jArray_image == null) {
							return result;
						}
						for (int i = 0; i < jArray_image.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("id", jArray_image.getJSONObject(i).get("img_id").toString());
							map.put("title", jArray_image.getJSONObject(i).getString("img_title"));
							map.put("first_image",
									image_path + jArray_image.getJSONObject(i).getString("imageUrl"));
							map.put("size", jArray_image.getJSONObject(i).getString("img_size"));
							images.add(map);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// result is whatever code was read before any parse failure, so a reply whose JSON
				// failed before the code was read matches neither 200 nor 300 and onPostExecute
				// shows no message.
				result = result_str;
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so that taps and footer refreshes work again whatever the outcome of
			// this load.
			getListTask = null;
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					if (titles != null) {
						list_title.clear();
						list_title.addAll(titles);
					}
					// Page 1 replaces the grid; for page 3, list_data keeps the items from pages 1
					// and 2 and the new images are added after them.
					if (page <= 1) {
						list_data.clear();
					}
					list_data.addAll(images);
					initTitleBar();
					initData();
				} else if (result.equals(SERVICES_FIALED_300)) {
					if (page == 1) {
						comFunction.toastMsg(getString(R.string.err_no_data), PictureCategoryActivity.this);
					} else if (page > 1) {
						comFunction.toastMsg(getString(R.string.err_no_data_more), PictureCategoryActivity.this);
					}
					// Undoes the increment made by onFootRefresh so the next pull asks for the
					// same page again; a 300 on page 3 leaves page at 2.
					if (page > 1) {
						page = page - 1;
					}
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_server_db), PictureCategoryActivity.this);
				if (page > 1) {
					page = page - 1;
				}
			}
			// The dialog was shown only for a first page, so it is dismissed only if it is still
			// showing.
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onFootRefresh() {
		// Ignored while a load runs, so one pull cannot raise page twice or start a second task.
		if (getListTask != null) {
			return;
		}
		pro.setVisibility(View.VISIBLE);
		footview.setVisibility(View.VISIBLE);
		page++;
		getData();
		// Example: at page 2 with no network, page goes to 3, getData starts no task, and page
		// drops back to 2 with the footer hidden again.
		if (getListTask == null) {
			page--;
			pro.setVisibility(View.GONE);
			footview.setVisibility(View.GONE);
		}
	}

}
