/*
 * Shows a video home screen: a wrap-around banner pager of featured videos on top and, below it,
 * one VideoPage section per category, all filled from one "getvideo" server response. GetListTask
 * parses that response on a background thread into the activity's shared lists, and its
 * onPostExecute then builds the banner (initVPData) and the sections (initListView) in that order.
 * Banner taps and section item taps open VideoDesActivity, and "more" and search taps open their
 * own activities. Sort taps record the section index in curPos and run GetSortTask, which refills
 * only that section's adapter with the "getbvc" results.
 */
package com.telbetro.xueyi.activity.video;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.adapter.VideoListAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.view.MyChildViewPager;
import com.telbetro.xueyi.view.PageIndicatorView;
import com.telbetro.xueyi.view.VideoPage;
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
 * Listens for clicks on the two banner arrow areas, which step the pager with wrap-around.
 */
public class VideoMainActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Read once in onCreate; the banner height and the indicator sizes are derived from
	 * widthPixels.
	 */
	private DisplayMetrics dm;
	private FrameLayout fl_vp_image;
	private MyChildViewPager vp_image;
	private PageIndicatorView piv;
	private TextView tv_video_main_title, tv_video_main_size;

	/**
	 * Holds one ImageView per banner URL in list_image, at the same index, so the pager adapter
	 * can reuse views.
	 */
	private List<ImageView> views_image;
	/**
	 * list_list holds one map per banner video with keys vid, title, first_image, id and size;
	 * index i matches list_image and views_image.
	 */
	private List<String> list_image;
	/**
	 * list_search buffers the videos parsed by GetSortTask until onPostExecute copies them into a
	 * section's adapter.
	 */
	private List<HashMap<String, Object>> list_list, list_search;
	/**
	 * list_data.get(i) holds the videos of category i and lines up with list_title.get(i) and
	 * list_child.get(i).
	 */
	private List<List<HashMap<String, Object>>> list_data;

	private ScrollView sv_video;

	private LinearLayout ll_video_left, ll_video_right, ll_video_bodyer;
	private Button btn_video_right, btn_video_left;
	private List<HashMap<String, Object>> list_title;
	private List<List<HashMap<String, Object>>> list_child;
	/**
	 * Non-null while a load is running; getData checks it so only one GetListTask runs at a time.
	 */
	private GetListTask getListTask;
	private GetSortTask getSortTask;
	/**
	 * curPosition mirrors the pager's selected banner page. curPos is the index of the VideoPage
	 * whose sort was last tapped, and GetSortTask copies it when created to pick the adapter to
	 * refill.
	 */
	private int curPosition = 0, curPos = 0;
	/**
	 * One VideoPage per category in list_title order, so a section index such as curPos also
	 * indexes this list.
	 */
	private List<VideoPage> list_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_main);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Lists are created before any view is bound because listeners and adapters read them; the
		// network load starts last so its results find the views ready.
		initList();
		initViewPager();
		initBody();
		getData();
	}

	@Override
	protected void onResume() {
		// Returning to the screen scrolls the page back to the top.
		sv_video.smoothScrollTo(0, 0);
		super.onResume();
	}

	private void initList() {
		list_title = new ArrayList<HashMap<String, Object>>();
		list_list = new ArrayList<HashMap<String, Object>>();
		list_data = new ArrayList<List<HashMap<String, Object>>>();
		views_image = new ArrayList<ImageView>();
		list_image = new ArrayList<String>();
		list_child = new ArrayList<List<HashMap<String, Object>>>();
		list_search = new ArrayList<HashMap<String, Object>>();
		list_view = new ArrayList<VideoPage>();
	}

	private void initViewPager() {
		fl_vp_image = (FrameLayout) findViewById(R.id.fl_viewpager);
		// Keeps the banner at a 2:1 ratio, e.g. a 1080-pixel-wide screen gives a 540-pixel-tall
		// banner.
		fl_vp_image.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, dm.widthPixels / 2));

		piv = (PageIndicatorView) findViewById(R.id.piv_main_image);
		// Sizes scale with screen width using integer division, e.g. 1080 pixels gives 36, 36 and
		// 38 (1080 / 28 = 38.57 truncated).
		piv.setRectSize(dm.widthPixels / 30, dm.widthPixels / 30,
				dm.widthPixels / 28);

		vp_image = (MyChildViewPager) findViewById(R.id.vp_video);
		vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Set once a drag reaches the settling state; if a drag ends idle without settling,
			// the page did not move, which means the user pushed past an end.
			boolean isScrolled = false;

			/**
			 * When new page is selected
			 *
			 * @param position
			 *            the position index of current new page
			 */
			@Override
			public void onPageSelected(int position) {
				// Kept so the arrow clicks in onClick can step from the shown page.
				curPosition = position;
				piv.setCurrentPage(position);
				// The caption comes from the banner map at the same index; "size" holds the
				// cleaned author string.
				tv_video_main_title.setText(list_list.get(position)
						.get("title").toString());
				tv_video_main_size.setText(list_list.get(position).get("size")
						.toString());
			}

			/**
			 * When keep scrolling page
			 *
			 * @param position
			 *            the position index of current page
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
				System.out.println(position + "--" + positionOffset + "--"
						+ positionOffsetPixels);
			}

			/**
			 * Wraps around to the other end when the user drags past the
			 * first or last page.
			 *
			 * @param state
			 *            the new scroll state
			 */
			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println(state);
				// States 0, 1 and 2 are ViewPager's idle, dragging and settling states. With 5
				// banners, a drag on page 4 that never settles jumps to page 0, and one on page 0
				// jumps to page 4.
				switch (state) {
					case 0:
						// 最后一页继续滑动，回到第一页
						if (vp_image.getCurrentItem() == list_list.size() - 1
								& !isScrolled) {
							vp_image.setCurrentItem(0);
						}
						// 第一页继续滑动，跳到最后一页
						else if (vp_image.getCurrentItem() == 0 & !isScrolled) {
							vp_image.setCurrentItem(list_list.size() - 1);
						}
						break;
					case 1:// 手势拖动中
						isScrolled = false;
						break;
					case 2:// 界面切换中
						isScrolled = true;
						break;
				}
			}
		});
		// A single tap opens VideoDesActivity with the tapped banner's vid, first_image, title and
		// id (the account_id from the response).
		vp_image.setOnSingleTouchListener(new MyChildViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch(int position) {
				Bundle bundle = new Bundle();
				bundle.putString("vid", list_list.get(position).get("vid")
						.toString());
				bundle.putString("first_image",
						list_list.get(position).get("first_image").toString());
				bundle.putString("title", list_list.get(position).get("title")
						.toString());
				bundle.putString("id", list_list.get(position).get("id")
						.toString());
				new IntentToOther(VideoMainActivity.this, VideoDesActivity.class,
						bundle);
			}
		});
	}

	private void initBody() {
		sv_video = (ScrollView) findViewById(R.id.sv_video);

		tv_video_main_title = (TextView) findViewById(R.id.tv_video_main_title);
		tv_video_main_size = (TextView) findViewById(R.id.tv_video_main_size);

		ll_video_left = (LinearLayout) findViewById(R.id.ll_video_left);
		ll_video_right = (LinearLayout) findViewById(R.id.ll_video_right);

		btn_video_right = (Button) findViewById(R.id.btn_video_right);
		btn_video_left = (Button) findViewById(R.id.btn_video_left);

		ll_video_bodyer = (LinearLayout) findViewById(R.id.ll_video_bodyer);

		ll_video_left.setOnClickListener(this);
		ll_video_right.setOnClickListener(this);
	}

	/**
	 * when button click
	 *
	 * @param v
	 *            current view
	 */
	public void onClick(View v) {
		// Both arrows wrap: with 4 banners, left from page 0 goes to page 3 and right from page 3
		// goes to page 0. Each also fires the matching button's click.
		switch (v.getId()) {
			case R.id.ll_video_left:
				btn_video_left.performClick();
				if (curPosition >= 1) {
					vp_image.setCurrentItem(curPosition - 1);
				} else if (curPosition == 0) {
					vp_image.setCurrentItem(list_list.size() - 1);
				}
				break;
			case R.id.ll_video_right:
				if (curPosition < list_list.size() - 1) {
					vp_image.setCurrentItem(curPosition + 1);
				} else if (curPosition == list_list.size() - 1) {
					vp_image.setCurrentItem(0);
				}
				btn_video_right.performClick();
				break;
		}
	}

	private void initListView() {
		// Builds one section per category; it needs list_title, list_data and list_child to be the
		// same length and in the same order, as GetListTask fills them.
		for (int i = 0; i < list_title.size(); i++) {
			VideoPage view = new VideoPage(this, list_title.get(i)
					.get("bvc_title").toString(), list_data.get(i),
					list_child.get(i));

			// Copies the section's bvc_id and bvc_title when the section is built, for the "more"
			// and first sort listeners.
			final HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("bvc_id", list_title.get(i).get("bvc_id").toString());
			map.put("bvc_title", list_title.get(i).get("bvc_title").toString());
			// A final copy of the loop index, so each anonymous listener refers to its own
			// section.
			final int pos = i;

			view.setOnSearchClickListener(new VideoPage.OnSearchClickListener() {
				@Override
				public void onSearchclick() {
					Bundle bundle = new Bundle();
					bundle.putString("bvc_id", list_title.get(pos).get("bvc_id")
							.toString());
					bundle.putString("bvc_title", list_title.get(pos).get("bvc_title").toString());
					bundle.putInt("type", 1);
					// The search screen receives the section's id and title plus the fixed values
					// type 1 and category_id "2".
					bundle.putString("category_id", "2");
					new IntentToOther(VideoMainActivity.this, SearchActivity.class, bundle);
				}
			});

			view.setOnMyClickListener(new VideoPage.OnMyClickListener() {
				@Override
				public void onMyclick() {
					// 更多
					Bundle bundle = new Bundle();
					bundle.putString("bvc_id", map.get("bvc_id").toString());
					bundle.putString("bvc_title", map.get("bvc_title").toString());
					new IntentToOther(VideoMainActivity.this,
							VideoMoreActivity.class, bundle);
				}
			});

			view.setOnMyItemClickListener(new VideoPage.OnMyItemClickListener() {
				@Override
				public void onMyItemclick(int position) {
					// The tapped position indexes the section's current adapter list, which a sort
					// may have replaced, so the lookup goes through the adapter and not list_data.
					VideoListAdapter adapter = list_view.get(pos).getAdapter();
					Bundle bundle = new Bundle();
					bundle.putString("vid",
							adapter.getList_list().get(position).get("vid")
									.toString());
					bundle.putString("first_image",
							adapter.getList_list().get(position)
									.get("first_image").toString());
					bundle.putString("title",
							adapter.getList_list().get(position).get("title")
									.toString());
					bundle.putString("id", adapter.getList_list().get(position)
							.get("id").toString());
					new IntentToOther(VideoMainActivity.this,
							VideoDesActivity.class, bundle);
				}
			});

			view.setOnSortClickListener(new VideoPage.OnSortClickListener() {
				@Override
				public void onSortclick() {
					// Set before getSortData because GetSortTask copies curPos when it is
					// constructed.
					curPos = pos;
					getSortData(map.get("bvc_id").toString());
				}
			});

			view.setOnSort1ClickListener(new VideoPage.OnSort1ClickListener() {
				@Override
				public void onSort1click() {
					curPos = pos;
					// Sort buttons 1 to 3 use the first, second and third child subcategory;
					// list.get throws IndexOutOfBoundsException if the category has fewer
					// children.
					getSortData(list_child.get(pos).get(0).get("bvc_id")
							.toString());
				}
			});

			view.setOnSort2ClickListener(new VideoPage.OnSort2ClickListener() {
				@Override
				public void onSort2click() {
					curPos = pos;
					getSortData(list_child.get(pos).get(1).get("bvc_id")
							.toString());
				}
			});

			view.setOnSort3ClickListener(new VideoPage.OnSort3ClickListener() {
				@Override
				public void onSort3click() {
					curPos = pos;
					getSortData(list_child.get(pos).get(2).get("bvc_id")
							.toString());
				}
			});

			// Added to the body and to list_view in the same order, so list_view.get(pos) is this
			// section.
			ll_video_bodyer.addView(view);
			list_view.add(view);
		}
	}

	private void getData() {
		// Loads only when the network check passes; otherwise it shows a toast and does not retry.
		if (comFunction.isWiFi_3G(VideoMainActivity.this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		} else {
			comFunction.toastMsg(getString(R.string.err_net_link),
					VideoMainActivity.this);
		}
	}

	/**
	 * Fetches "getvideo" with no parameters and fills list_list, list_image, list_title, list_data
	 * and list_child off the UI thread. onPostExecute decides from the fields code and message,
	 * not from the returned value.
	 */
	private class GetListTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog pd = new ProgressDialog(VideoMainActivity.this);

		private List<NameValuePair> paramsList;

		private String message;
		private int code;

		private JSONObject jobj = null;
		private JSONArray jArray_a = null, jArray_max = null;
		private JSONArray[] jArray, jArray_child;

		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();
			// Clears the banner and title lists before they are refilled.
			list_image.clear();
			list_list.clear();
			list_title.clear();

			paramsList = new ArrayList<NameValuePair>();
		}

		@Override
		protected String doInBackground(Void... params) {
			String requery = comFunction.getDataFromServer("getvideo",
					paramsList, VideoMainActivity.this);
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return null;
					} else {
						// 获得最外层的属性
						code = jobj.getInt("code");
						message = jobj.getString("message");
						if (code == 200) {
							// 轮播图数据
							jArray_a = new JSONArray();
							jArray_a = jobj.getJSONArray("lista");
							if (jArray_a == null) {
								return null;
							} else {
								for (int i = 0; i < jArray_a.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("vid", jArray_a.getJSONObject(i)
											.getString("vid"));
									map.put("title", jArray_a.getJSONObject(i)
											.getString("title"));
									map.put("first_image",
											jArray_a.getJSONObject(i).getString(
													"first_image"));
									map.put("id", jArray_a.getJSONObject(i)
											.getString("account_id"));
									String auth = jArray_a.getJSONObject(i)
											.getString("author");
									// An author that is blank or the literal text "null" becomes
									// an empty string, so the size caption shows nothing.
									if (comFunction.isNullorSpace(auth)
											|| auth.equals("null")) {
										auth = "";
									}
									map.put("size", auth);
									list_list.add(map);

									// Added in the same iteration as list_list, which keeps banner
									// index i the same in both lists.
									list_image.add(jArray_a
											.getJSONObject(i).getString("first_image"));
								}

								// 获取分类
								jArray_max = new JSONArray();
								jArray_max = jobj.getJSONArray("list");
								if (jArray_max == null) {
									return null;
								} else {
									// One slot per category for its "data" and "child" arrays.
									jArray = new JSONArray[jArray_max.length()];
									jArray_child = new JSONArray[jArray_max
											.length()];

									for (int i = 0; i < jArray_max.length(); i++) {
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("bvc_id", jArray_max
												.getJSONObject(i)
												.getString("bvc_id"));
										map.put("bvc_title", jArray_max
												.getJSONObject(i).getString(
														"bvc_title"));
										list_title.add(map);

										// Each category object must hold both "data" and "child"
										// arrays; if one is missing, getJSONArray throws, the
										// catch below runs, and the lists stay partly filled.
										jArray[i] = jArray_max.getJSONObject(i)
												.getJSONArray("data");
										jArray_child[i] = jArray_max
												.getJSONObject(i).getJSONArray(
														"child");

										List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
										for (int j = 0; j < jArray[i].length(); j++) {
											HashMap<String, Object> map_data = new HashMap<String, Object>();
											map_data.put("vid", jArray[i]
													.getJSONObject(j).getString(
															"vid"));
											map_data.put("title", jArray[i]
													.getJSONObject(j).getString(
															"title"));
											map_data.put("first_image",
													jArray[i].getJSONObject(j)
															.getString(
																	"first_image"));
											map_data.put("id", jArray[i]
													.getJSONObject(j).getString(
															"account_id"));
											String auth1 = jArray[i]
													.getJSONObject(j).getString(
															"author");
											if (comFunction
													.isNullorSpace(auth1)
													|| auth1.equals("null")) {
												auth1 = "";
											}
											map_data.put("size", auth1);
											list.add(map_data);
										}
										list_data.add(list);

										List<HashMap<String, Object>> child = new ArrayList<HashMap<String, Object>>();
										for (int j = 0; j < jArray_child[i]
												.length(); j++) {
											HashMap<String, Object> map_child = new HashMap<String, Object>();
											map_child.put(
													"bvc_id",
													jArray_child[i]
															.getJSONObject(j)
															.getString("bvc_id"));
											map_child.put(
													"bvc_title",
													jArray_child[i]
															.getJSONObject(j)
															.getString(
																	"bvc_title"));
											child.add(map_child);
										}
										list_child.add(child);
									}
								}
							}
						}
						return message;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return message;
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Cleared first so a later getData can start a new load.
			getListTask = null;
			// message stays null when there was no response or parsing failed before the message
			// field was read.
			if (message != null) {
				if (code == 200) {
					// The banner is built before the sections; both read the lists filled in
					// doInBackground.
					initVPData();

					initListView();
				} else {
					comFunction.toastMsg(message, VideoMainActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_server_db),
						VideoMainActivity.this);
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Creates one ImageView per banner URL. The adapter reuses these views instead of creating one
	 * each time a page is instantiated.
	 */
	private void initVPData() {
		// 动态添加图片
		for (int i = 0; i < list_image.size(); i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.CENTER);
			views_image.add(view);
		}
		vp_image.setAdapter(new MyAdapter());
		piv.setTotalPage(list_image.size());
		piv.setCurrentPage(0);
		// Reads banner 0 for the initial caption, so it needs at least one banner.
		tv_video_main_title.setText(list_list.get(0).get("title").toString());
		tv_video_main_size.setText(list_list.get(0).get("size").toString());
		// The banner frame is shown only after its pages and caption are set.
		fl_vp_image.setVisibility(View.VISIBLE);
	}

	/**
	 * Pages the prebuilt views in views_image and loads each URL from list_image into the view at
	 * the same index.
	 */
	public class MyAdapter extends PagerAdapter {
		private ImageLoader mImageLoader = new ImageLoader(
				VideoMainActivity.this);

		/**
		 * Only detaches the view; views_image keeps it, so instantiateItem can add the same view
		 * back later.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return views_image.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The image is requested again each time a page is instantiated, into the view at the
			// same index as its URL.
			mImageLoader.DisplayImage(list_image.get(position),
					views_image.get(position), false);
			((ViewPager) container).addView(views_image.get(position));
			return views_image.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity works because instantiateItem returns the page view itself as its key.
			return view == object;
		}

	}

	/**
	 * A sort tap is dropped without any message while another sort is running or when the network
	 * check fails.
	 */
	private void getSortData(String id) {
		if (comFunction.isWiFi_3G(this)) {
			if (getSortTask == null) {
				getSortTask = new GetSortTask();
				getSortTask.execute(id);
			}
		}
	}

	/**
	 * Fetches page 1 of "getbvc" for the given category id into list_search, then replaces the
	 * tapped section's adapter contents. It returns the response code as a string, or null when
	 * there is no response.
	 */
	private class GetSortTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd = new ProgressDialog(VideoMainActivity.this);

		private final int sortPos = curPos;

		private List<NameValuePair> paramsList;

		private String message = "";

		private JSONObject jobj = null;
		private JSONArray jArray_s = null;

		protected void onPreExecute() {
			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();

			// Cleared before the request, so a response that is not 200 leaves the list empty.
			list_search.clear();

			paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("page", "1"));
		}

		@Override
		protected String doInBackground(String... params) {
			// The category id comes from the argument passed to execute in getSortData.
			paramsList
					.add(new BasicNameValuePair("id", params[0]));
			String result = "";
			String requery = comFunction.getDataFromServer("getbvc",
					paramsList, VideoMainActivity.this);
			System.out.println("id: " + params[0] + " requery: " + requery);
			if (requery != null) {
				try {
					jobj = new JSONObject(requery);
					if (jobj == null) {
						return null;
					} else {
						// 获得最外层的属性
						result = jobj.getString("code");
						message = jobj.getString("message");
						if (result.equals("200")) {
							// 分类下的视频
							jArray_s = new JSONArray();
							jArray_s = jobj.getJSONArray("listv");
							if (jArray_s == null) {
								return null;
							} else {
								for (int i = 0; i < jArray_s.length(); i++) {
									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("vid", jArray_s.getJSONObject(i)
											.getString("vid"));
									map.put("title", jArray_s.getJSONObject(i)
											.getString("title"));
									map.put("first_image",
											jArray_s.getJSONObject(i).getString(
													"first_image"));
									map.put("id", jArray_s.getJSONObject(i)
											.getString("account_id"));
									String auth = jArray_s.getJSONObject(i)
											.getString("author");
									if (comFunction.isNullorSpace(auth)
											|| auth.equals("null")) {
										auth = "";
									}
									map.put("size", auth);
									list_search.add(map);
								}
							}
						}
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			getSortTask = null;
			// sortPos was copied from curPos when this task was created, so results go to the
			// section that asked.
			VideoListAdapter adapter = list_view.get(sortPos).getAdapter();
			// null means no response arrived, so the network error toast is shown.
			if (result != null) {
				if (result.equals("200")) {
					adapter.clearList();
					adapter.addList(list_search);
					adapter.notifyDataSetChanged();
				} else if (result.equals("300")) {
					adapter.clearList();
					adapter.addList(list_search);
					adapter.notifyDataSetChanged();
					comFunction.toastMsg(message, VideoMainActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							VideoMainActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						VideoMainActivity.this);
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}
