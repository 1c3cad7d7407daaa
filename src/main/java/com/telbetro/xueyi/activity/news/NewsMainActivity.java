/*
 * Shows a news screen with a row of category tabs, a header image pager and an endless list of
 * news items, all loaded from the server. onStart and onResume run GetTitleTask, which fills
 * list_title, and its success builds the tabs in initTitle. Building the tabs calls
 * setContainerView, which runs GetMessageTask for the current tab and refills both the header
 * pager (list_t) and the list (list_n). Pull-to-refresh reruns GetMessageTask with page 1, and
 * load-more advances page and runs GetListTask, which appends rows. Each task field is null while
 * no task of that kind runs, and this blocks a second run of the same kind.
 */
package com.telbetro.xueyi.activity.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.adapter.MessageAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.view.MyChildViewPager;
import com.telbetro.xueyi.view.PageIndicatorView;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView;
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
 * Listens to its own pull-to-refresh list for refresh and load-more. All fields are read and
 * written on the UI thread except the lists that GetTitleTask fills in the background.
 */
public class NewsMainActivity extends Activity implements
		AutoPull2RefreshListView.OnRefreshListener, AutoPull2RefreshListView.OnLoadMoreListener {
	/**热门推荐*/
	private List<HashMap<String, Object>> list_t;
	/**最新消息*/
	private List<HashMap<String, Object>> list_n;
	/**导航*/
	private List<HashMap<String, Object>> list_title;
	
	/**List布局对象*/
	private AutoPull2RefreshListView listview;
	/**适配器*/
	private MessageAdapter adapter;
	/** 显示界面的标题栏 */
	private LinearLayout ll_news_titlebar;
	/**
	 * Frame around the header pager; its height is set to half the screen width and it is hidden
	 * whenever there are no header items.
	 */
	private FrameLayout rl_news_vp;
	/** title内容 */
	private TextView[] tv_action_titles;
	/**
	 * Container that holds the page indicator; initPVData empties it and adds a new indicator on
	 * every reload.
	 */
	private LinearLayout ll_page;
	/**左右导航栏*/
	private LinearLayout ll_title_right;
	/**右滑*/
	private Button btn_title_right;
	/**当前title*/
	private int mCur;
	/**滑动条*/
	private HorizontalScrollView h_scroll_view_news;
	/**右侧导航按钮宽度*/
	private int mWidth;
	
	/**
	 * Header row added to the list; it holds the image pager and the indicator container.
	 */
	private View headView;
	private MyChildViewPager vp;
	/**
	 * Created in initPVData, so it is null until the first successful GetMessageTask, although the
	 * page-change listener already uses it.
	 */
	private PageIndicatorView piv;
	/** 头部分页图片 */
	private List<ImageView> pageViews;
	/** 头部分页标签的数据 */
	private String[] list_text;
	/** 头部分页图片地址 */
	private List<String> list_image;
	/**下拉刷新时不显示进度框*/
	private boolean isFirst = false;
	
	/** 适配器对象 */
	private MyAdapter myAdapter;
	/** 屏幕尺寸类 */
	private DisplayMetrics dm;
	
	/**请求分页数表示*/
	private int page = 1;
	/**新闻分类ID*/
	private String newsc_id;
	/**标题长度*/
	private int titleCount;
	/**GetTitle*/
	private GetTitleTask getTitleTask;
	/**GetList*/
	private GetListTask getListTask;
	/**GetMessage*/
	private GetMessageTask getMessageTask;
	
	/**search*/
	private EditText mSearchEditText;
	private Button mSearchImageButton;
	
	/**
	 * Server result codes are compared as strings against the "code" field of each JSON reply.
	 */
	private String SERVICES_SUCCESS = "200";
	private String SERVICES_FIALED_300 = "300";
	private String SERVICES_FIALED_500 = "500";
	
	/**
	 * dm must be filled before initHeadView, which sizes the pager and the tabs from the screen
	 * width. initList must run first because initView hands list_n to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_main_page);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		initList();
		initHeadView();
	}
	
	/**
	 * onResume follows onStart, so both request the titles; the null check in getTitleList lets
	 * only one GetTitleTask run at a time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onstart");
		getTitleList();
	}
	
	/**
	 * Binds the title bar, search and header views and wires their listeners, then builds the list
	 * through initView.
	 */
	private void initHeadView(){
		mSearchImageButton = (Button) findViewById(R.id.btn_message_search);
		mSearchEditText = (EditText) findViewById(R.id.edt_message_search);
		
		ll_news_titlebar = (LinearLayout) findViewById(R.id.ll_news_titlebar);
		ll_title_right = (LinearLayout) findViewById(R.id.ll_new_title_right);
		btn_title_right = (Button) findViewById(R.id.btn_new_title_right);
		h_scroll_view_news = (HorizontalScrollView) findViewById(R.id.h_scroll_view_news);
		
		headView = getLayoutInflater().inflate(R.layout.view_viewpager, null);
		rl_news_vp = (FrameLayout) headView.findViewById(R.id.fl_vp);
		// Header pager height is half the screen width, for example 540 px on a 1080 px wide
		// screen.
		rl_news_vp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dm.widthPixels / 2));
		vp = (MyChildViewPager) headView.findViewById(R.id.vp);
		ll_page = (LinearLayout) headView.findViewById(R.id.ll_page);
		
		ll_title_right.setOnClickListener(new BtnRightListener());
		btn_title_right.setOnClickListener(new BtnRightListener());
		
		mSearchImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without categories there is no current tab whose id could go into the search
				// request.
				if (list_title.isEmpty()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("keyword", mSearchEditText.getText().toString());
				// The search bundle carries the keyword, the fixed values type 1 and category_id
				// "1", and the id and title of the selected tab at mCur.
				bundle.putInt("type", 1);
				bundle.putString("category_id", "1");
				bundle.putString("type_id", list_title.get(mCur).get("id").toString());
				bundle.putString("title", list_title.get(mCur).get("title").toString());
				new IntentToOther(NewsMainActivity.this, SearchActivity.class, bundle);
			}
		});
		
		mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH && !list_title.isEmpty()) {
					Bundle bundle = new Bundle();
					bundle.putString("keyword", mSearchEditText.getText().toString());
					bundle.putInt("type", 1);
					bundle.putString("category_id", "1");
					bundle.putString("type_id", list_title.get(mCur).get("id").toString());
					bundle.putString("title", list_title.get(mCur).get("title").toString());
					new IntentToOther(NewsMainActivity.this, SearchActivity.class, bundle);
				}
				return false;
			}
		});

		// 监听事件
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set when the pager settles after a drag, so an idle state after a real page change
			// does not trigger the wrap-around below.
			boolean isScrolled = false;

			@Override
			public void onPageSelected(int position) {
				piv.setCurrentPage(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int status) {
				// Status 0 is idle, 1 is dragging and 2 is settling. A drag that ends without
				// settling means the user pushed past an edge. On the last page this jumps to page
				// 0, and on page 0 it jumps to the last page. Example with 3 items: dragging left
				// on index 2 goes 1 to 0 with isScrolled false, so the pager shows index 0.
				switch (status) {
				case 0:
					if ((vp.getCurrentItem() == list_t.size() - 1) && !isScrolled) {
						vp.setCurrentItem(0);
					} else if ((vp.getCurrentItem() == 0) & !isScrolled) {
						vp.setCurrentItem(list_t.size() - 1);
					}
					break;
				case 1:
					isScrolled = false;
					break;
				case 2:
					isScrolled = true;
					break;
				default:
					break;
				}
			}
		});

		// 点击头部图片时打开新闻详情
		vp.setOnSingleTouchListener(new MyChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch(int position) {
				Bundle bundle = new Bundle();
				// The tapped pager position indexes list_t directly, since pager pages and list_t
				// rows are built in the same order.
				bundle.putString("news_id", list_t.get(position).get("news_id").toString());
				bundle.putString("news_title", list_t.get(position).get("news_title").toString());
				bundle.putString("imageUrl", list_t.get(position).get("imageUrl").toString());
				new IntentToOther(NewsMainActivity.this,NewsDetailActivity.class,bundle);
			}
		});
		
		// Runs last because initView adds headView, inflated above, as a list header.
		initView();
	}
	
	/**创建标题*/
	private void initTitle(){
		// Measured width of the right arrow area; the tab width and scroll step are what remains
		// of the screen width.
		mWidth = ll_title_right.getMeasuredWidth();
		titleCount = list_title.size();
		tv_action_titles = new TextView[titleCount];
		ll_news_titlebar.removeAllViews();
		
		for (int i = 0; i < titleCount; i++) {
			TextView textView = new TextView(this);
			textView.setText(list_title.get(i).get("title").toString());
			// Each tab gets a quarter of the free width, so four tabs fill the bar. Example: 1080
			// px screen, 120 px arrow gives 240 px tabs.
			textView.setLayoutParams(new ViewGroup.LayoutParams((dm.widthPixels- mWidth) / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity( Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.bg_tv_news_title);
			textView.setTextSize(14);
			ll_news_titlebar.addView(textView);
		}

		// Colors the tab at mCur blue and disables it so tapping it again does nothing; all other
		// tabs are white and clickable.
		for (int i = 0; i < titleCount; i++) {
			if (i == mCur) {
				tv_action_titles[i] = (TextView) ll_news_titlebar.getChildAt(i);
				tv_action_titles[i].setTextColor(getResources().getColor(R.color.blue));
				tv_action_titles[i].setEnabled(false);
			} else {
				tv_action_titles[i] = (TextView) ll_news_titlebar.getChildAt(i);
				tv_action_titles[i].setTextColor(getResources().getColor(R.color.white));
				tv_action_titles[i].setEnabled(true);
			}
			// The tag holds the tab index that ActionBarListener reads back on click.
			tv_action_titles[i].setTag(i);
			tv_action_titles[i].setOnClickListener(new ActionBarListener());
		}
		
		// Loads the content of the selected tab, which mCur keeps across title reloads.
		setContainerView(mCur);
	}
	
	private void setContainerView(int position) {
		// newsc_id is the category id sent with both the first-page and the load-more requests.
		newsc_id = list_title.get(position).get("id").toString();
		getMessage();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		try {

			// Resuming starts from page 1 and shows the progress dialog on the next full load.
			isFirst = false;
			page = 1;
			getTitleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first press of Back is reported as not handled here instead of going to the default
		// Activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 初始化List列表 */
	private void initList() {
		// All lists are created once and then only cleared and refilled, because the adapters keep
		// these same instances.
		list_title = new ArrayList<HashMap<String, Object>>();
		list_t = new ArrayList<HashMap<String, Object>>();
		list_n = new ArrayList<HashMap<String, Object>>();
		list_image = new ArrayList<String>();
		pageViews = new ArrayList<ImageView>();
		isFirst = false;
	}

	/** 自定义的View */
	private void initView() {
		listview = (AutoPull2RefreshListView) findViewById(R.id.list_prview);
		listview.setOnRefreshListener(this);
		listview.setOnLoadListener(this);

		// Turns on both pull-to-refresh and automatic load-more, which call onRefresh and
		// onLoadMore.
		listview.setCanLoadMore(true);
		listview.setCanRefresh(true);
		listview.setAutoLoadMore(true);
		listview.setMoveToFirstItemAfterRefresh(false);
		listview.setDoRefreshOnUIChanged(false);
		// The header must be added before setAdapter.
		listview.addHeaderView(headView);
		adapter = new MessageAdapter(this, list_n);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position: "+position);
				// The first two positions are header rows, so list_n is indexed by position minus
				// 2; position 2 opens list_n[0].
				if (position >= 2) {  
					System.out.println("------------------" + list_n.get(position - 2).get("news_id"));
					Bundle bundle = new Bundle();
					bundle.putString("news_title", list_n.get(position-2).get("news_title").toString());
					bundle.putString("news_id", list_n.get(position-2).get("news_id").toString());
					bundle.putString("imageUrl", list_n.get(position-2).get("imageUrl").toString());
					new IntentToOther(NewsMainActivity.this,NewsDetailActivity.class,bundle);
				}
			}
		});

	}

	/** 显示ViewPage数据 */
	private void initPVData() {
		// Rebuilds one ImageView, one caption and one image URL per header item, so pageViews,
		// list_text and list_image stay aligned by index.
		list_text = new String[list_t.size()];
		pageViews.clear();
		for (int i = 0; i < list_t.size(); i++) {
			ImageView mImageView = new ImageView(NewsMainActivity.this);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pageViews.add(mImageView);
			list_text[i] = list_t.get(i).get("news_title").toString();
			// list_image is only appended to here, and GetMessageTask clears it before each load,
			// keeping it the same length as pageViews.
			list_image.add(list_t.get(i).get("imageUrl").toString());
			System.out.println("------------"+list_t.get(i).get("imageUrl").toString());
		}
		myAdapter = new MyAdapter();
		vp.setAdapter(myAdapter);
		ll_page.removeAllViews();
		piv = new PageIndicatorView(NewsMainActivity.this);
		// Indicator sizes scale with screen width; on 1080 px the squares are 36 by 36 with
		// spacing 38 and the text size is 54.
		piv.setRectSize(dm.widthPixels / 30, dm.widthPixels / 30, dm.widthPixels / 28);
		piv.setTextSize(dm.widthPixels / 20);
		piv.setTotalPage(pageViews.size());
		piv.setTextValue(list_text);
		piv.setCurrentPage(0);
		ll_page.addView(piv);
		vp.setCurrentItem(0);
		
		// With zero header items the whole pager frame is hidden.
		if (pageViews.size()<1) {
			rl_news_vp.setVisibility(View.GONE);
		}else {
			rl_news_vp.setVisibility(View.VISIBLE);
		}
	}

	/** 发送服务器请求 */
	private void getMessage() {
		if (comFunction.isWiFi_3G(this)) {
			// Requests are sent only with a network connection and only if no message task is
			// running; otherwise the call does nothing.
			if (getMessageTask == null) {
				getMessageTask = new GetMessageTask();
				getMessageTask.execute();
			}
		}
	}
	
	private void getTitleList() {
		if (comFunction.isWiFi_3G(this)) {
			// Same guard for titles, so the onStart and onResume calls start only one request.
			if (getTitleTask == null) {
				getTitleTask = new GetTitleTask();
				getTitleTask.execute();
			}
		}
	}

	/** 获取列表信息 */
	private void getMoreList() {
		if (comFunction.isWiFi_3G(this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			} else {
				// A load is already running, so the page++ from onLoadMore is undone and the list
				// footer is released.
				page--;
				listview.onLoadMoreComplete();
			}
		} else {
			page--;
			listview.onLoadMoreComplete();
		}
	}

	public class MyAdapter extends PagerAdapter {
		/**
		 * Pager adapter over pageViews; images are fetched by URL from list_image at the same
		 * index.
		 */
		private ImageLoader mImageLoader = new ImageLoader(NewsMainActivity.this);

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// Page count follows pageViews, which initPVData rebuilds and GetMessageTask empties.
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Loads the image into the prepared ImageView and adds that same view to the pager,
			// which isViewFromObject then matches by identity.
			mImageLoader.DisplayImage(list_image.get(position), pageViews.get(position), false);
			((ViewPager) container).addView(pageViews.get(position));

			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** 上拉刷新 */
	@Override
	public void onLoadMore() {
		// page is advanced before the request is sent. It is rolled back when no request is sent,
		// and GetListTask rolls it back on codes 300 and 500 or no response, so the next load-more
		// asks for the same page again.
		page++;
		getMoreList();
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		// isFirst true skips the progress dialog because the list shows its own refresh header.
		isFirst = true;
		page = 1;
		getMessage();
	}
	
	private class GetListTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONArray jArray_d;
		/**
		 * Rows are built off the UI thread and only appended to list_n in onPostExecute.
		 */
		private List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {

			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("newsc_id", newsc_id));
			// The page value is read when the task starts, after onLoadMore has advanced it.
			paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));//请求第几页的数据
		};

		@Override
		protected String doInBackground(Void... params) {
			
			// A null reply means no response and ends as a network error in onPostExecute.
			String requery =  comFunction.getDataFromServer("newsCategoryList",paramsList, NewsMainActivity.this);	
			String result = null;
			if (requery!=null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return null;
					}
					result = jobj.getString("code");
					if (result.equals(SERVICES_SUCCESS)) {
						jArray_d = new JSONArray();
						jArray_d = jobj.getJSONArray("data");
						if (jArray_d == null) {
							return null;
						}
						for (int i = 0; i < jArray_d.length(); i++) {
							HashMap<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("news_id", jArray_d.getJSONObject(i).getString("news_id"));
							// Image paths from the server are relative and get the app image base
							// URL prepended.
							mapItem.put("imageUrl", getString(R.string.app_image_url)+jArray_d.getJSONObject(i).getString("imageUrl"));
							mapItem.put("news_title", jArray_d.getJSONObject(i).getString("news_title"));
							mapItem.put("news_description",jArray_d.getJSONObject(i).getString("news_description"));
							mapItem.put("news_posts", jArray_d.getJSONObject(i).getString("news_posts"));
							mapItem.put("keyword","");
							// Rows are collected here and appended to list_n on the UI thread.
							rows.add(mapItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = null;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clearing the field first lets the next load-more start a new task.
			getListTask = null; 
			listview.onLoadMoreComplete();
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					// New rows are appended to the rows already shown, and the adapter is then
					// refilled from the whole list_n.
					list_n.addAll(rows);
					adapter.removeList();
					adapter.addList(list_n, 0);
					adapter.notifyDataSetChanged();
				}else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data_more), NewsMainActivity.this);
					// Code 300 means no more pages, so automatic load-more stays off until
					// GetMessageTask turns it on again.
					listview.setCanLoadMore(false);
					page = page - 1;
				}else if (result.equals(SERVICES_FIALED_500)) {
					comFunction.toastMsg(getString(R.string.err_server_db), NewsMainActivity.this);
					page = page - 1;
				}
			}else {
				comFunction.toastMsg(getString(R.string.err_net_link), NewsMainActivity.this);
				page = page - 1;
			}
		}
	}

	private class GetMessageTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONObject jobj = null;
		private JSONArray jArray_t = null, jArray_n = null;
		private JSONObject jobj_data;
		private List<HashMap<String, Object>> rows_t = new ArrayList<HashMap<String, Object>>();
		private List<HashMap<String, Object>> rows_n = new ArrayList<HashMap<String, Object>>();
		private ProgressDialog pd = new ProgressDialog(NewsMainActivity.this);

		@Override
		protected void onPreExecute() {
			// isFirst is false for loads started from tab changes, titles or resume, and true for
			// pull-to-refresh.
			if (!isFirst) {
				pd.setIndeterminate(true);
				pd.setMessage(getString(R.string.pd_data_link));
				pd.setCancelable(true);
				pd.show();
			}

			// The old tab's data is cleared and the header hidden before the request, so nothing
			// stale shows while it loads.
			list_t.clear();
			list_n.clear();
			list_image.clear();
			pageViews.clear();
			// A fresh adapter over the now-empty pageViews makes the pager drop its old pages.
			vp.setAdapter(new MyAdapter());
			rl_news_vp.setVisibility(View.GONE);
			adapter.removeList();
			adapter.notifyDataSetChanged();

			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("newsc_id", newsc_id));
			// page is 1 here for refresh and resume; tab changes send whatever page holds at that
			// moment.
			paramsList.add(new BasicNameValuePair("page", String.valueOf(page)));// 请求第几页的数据
			System.out.println("newsc_id: "+newsc_id+" page: "+page);
		};

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("getnews", paramsList,NewsMainActivity.this);
			System.out.println("requery: "+requery);
			String result = null;

			if (requery != null) {

				try {
					jobj = new JSONObject(requery);
					if (jobj != null) {
						result = jobj.getString("code");
						
						if (result.equals(SERVICES_SUCCESS)) {

							jobj_data = new JSONObject();
							jobj_data = jobj.getJSONObject("data");

							/** 热门推荐 */
							jArray_t = new JSONArray();
							jArray_t = jobj_data.getJSONArray("listt");

							if (jArray_t == null) {
								return null;
							}

							for (int i = 0; i < jArray_t.length(); i++) {
								HashMap<String, Object> mapItem = new HashMap<String, Object>();
								mapItem.put("news_id", jArray_t.getJSONObject(i).getString("news_id"));
								mapItem.put("news_title", jArray_t.getJSONObject(i).getString("news_title"));
								// Header items use the HDimageUrl field, while list rows use
								// imageUrl.
								mapItem.put("imageUrl", getString(R.string.app_image_url)+jArray_t.getJSONObject(i).getString("HDimageUrl"));
								rows_t.add(mapItem);
							}

							/** 最新消息 */
							jArray_n = new JSONArray();
							jArray_n = jobj_data.getJSONArray("listn");
							
							if (jArray_n == null) {
								return null;
							}
							
							for (int i = 0; i < jArray_n.length(); i++) {
								HashMap<String, Object> mapItem = new HashMap<String, Object>();
								mapItem.put("news_id", jArray_n.getJSONObject(i).getString("news_id"));
								mapItem.put("imageUrl", getString(R.string.app_image_url)+jArray_n.getJSONObject(i).getString("imageUrl"));
								mapItem.put("keyword","");
								mapItem.put("news_title", jArray_n.getJSONObject(i).getString("news_title"));
								mapItem.put("news_description",jArray_n.getJSONObject(i).getString("news_description"));
								mapItem.put("news_posts", jArray_n.getJSONObject(i).getString("news_posts"));
								rows_n.add(mapItem);
							}
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			// Released first so later tab switches or refreshes can start a new message task.
			getMessageTask = null;
			if (result != null) {
				if (result.equals(SERVICES_SUCCESS)) {
					list_t.addAll(rows_t);
					list_n.addAll(rows_n);
					adapter.removeList();
					adapter.addList(list_n, 0);
					adapter.notifyDataSetChanged();
					// Rebuilds the header pager and indicator from the list_t just filled.
					initPVData();
					if (list_n.isEmpty()) {
						comFunction.toastMsg(getString(R.string.err_no_data), NewsMainActivity.this);
					}
					listview.onRefreshComplete();
					// A successful first page turns load-more back on after a 300 reply had turned
					// it off.
					listview.setCanLoadMore(true);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db), NewsMainActivity.this);
					listview.onRefreshComplete();
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link), NewsMainActivity.this);
				listview.onRefreshComplete();
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	private class GetTitleTask extends AsyncTask<Void, Void, String> {
		private List<NameValuePair> paramsList;
		private JSONArray jArray_t;
		private JSONObject jobj;

		@Override
		protected void onPreExecute() {

			// Titles are cleared on the UI thread and refilled directly by doInBackground.
			list_title.clear();
			paramsList = new ArrayList<NameValuePair>();
		};

		@Override
		protected String doInBackground(Void... params) {
			
			String requery =  comFunction.getDataFromServer("newsCategory",paramsList, NewsMainActivity.this);	
			String result = null;
			if (requery!=null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return  null;
					}
					result = jobj.getString("code");
					if (result.equals(SERVICES_SUCCESS)) {
						jArray_t = new JSONArray();
						jArray_t = jobj.getJSONArray("data");
						if (jArray_t == null) {
							return  null;
						}
						for (int i = 0; i < jArray_t.length(); i++) {
							HashMap<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("id", jArray_t.getJSONObject(i).getString("newsc_id"));
							mapItem.put("title", jArray_t.getJSONObject(i).getString("newsc_title"));
							mapItem.put("keyword","");
							// Each category keeps its server id under "id" and its name under
							// "title", which the tabs and search read.
							list_title.add(mapItem);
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
			getTitleTask = null; 
			// Comparing from the constant side handles a null result; tabs are rebuilt only on
			// code 200.
			if (SERVICES_SUCCESS.equals(result)) {
				initTitle();
			}
			super.onPostExecute(result);
		}
	}
	
	/** 标题栏点击事件(滚动条) */
	public class ActionBarListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Moves the blue disabled state from the old tab to the tapped one before loading the
			// new category.
			int index = (Integer) v.getTag();
			tv_action_titles[mCur].setTextColor(getResources().getColor(R.color.white));
			tv_action_titles[mCur].setEnabled(true);
			tv_action_titles[index].setTextColor(getResources().getColor(R.color.blue));
			tv_action_titles[index].setEnabled(false);
			
			mCur = index;
			setContainerView(mCur);
		}
	}
	
	private class BtnRightListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			/** 右横向滚动条按钮 */
			if (mCur < list_title.size() - 1) {
				int index = mCur + 1;
				tv_action_titles[mCur].setTextColor(getResources().getColor(
						R.color.white));
				tv_action_titles[mCur].setEnabled(true);
				tv_action_titles[index].setTextColor(getResources().getColor(
						R.color.blue));
				tv_action_titles[index].setEnabled(false);
				mCur = index;
				setContainerView(mCur);
				
				// Once the new index is 3 or more, the bar scrolls by one tab width, the same
				// width initTitle gives each tab.
				if (mCur>2) {
					h_scroll_view_news.smoothScrollBy((dm.widthPixels - mWidth)/4, 0);
				}
			} else if (mCur ==list_title.size() - 1) {
				comFunction.toastMsg(getString(R.string.toast_horizontal_islast), NewsMainActivity.this);
			}
		}
	}
	
}
