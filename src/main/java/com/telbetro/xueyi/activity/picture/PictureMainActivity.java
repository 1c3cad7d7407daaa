/*
 * Shows a picture home screen: a banner pager of recommended images with a title and size line,
 * and a grid of picture categories below it. onCreate sizes and wires the pager, grid and arrow
 * areas, then getData starts GetListTask, which fetches the "getImage" response off the UI thread
 * and parses it into its own buffers. On a "200" code, onPostExecute copies those buffers into the
 * activity lists, initVPData rebuilds the banner pages and the grid adapter is told its list
 * changed. The pager listener, arrow clicks and tap handlers all index list_list by page position,
 * so list_list and list_image must keep the same length and order.
 */
package com.telbetro.xueyi.activity.picture;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.adapter.GvPictureMenuAdapter;
import com.telbetro.xueyi.adapter.VpPictureTopAdapter;
import com.telbetro.xueyi.cache.ImageLoader;
import com.telbetro.xueyi.entity.PictureInfo;
import com.telbetro.xueyi.fragment.VpPictureFragment;
import com.telbetro.xueyi.view.MyChildViewPager;
import com.telbetro.xueyi.view.NoSlideGridView;
import com.telbetro.xueyi.view.PageIndicatorView;
import com.telbetro.xueyi.widget.IntentToOther;
import com.telbetro.xueyi.widget.comFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureMainActivity extends FragmentActivity {

	private LinearLayout ll_pic_left, ll_pic_right, ll_picture_cur, ll_pic_vp_info;
	private FrameLayout fl_vp_image;

	private Button btn_picture_left, btn_picture_right;
	private ImageView[] ivPictureCircles;
	private int vpCount,circleCount;

	private NoSlideGridView gv_picture_menu;// 菜单的GridView
	private DisplayMetrics dm;// 适配器方法用

	private GvPictureMenuAdapter gvPictureMenuAdapter;

	private ScrollView sv_picture_main;
	private TextView tv_picture_main_title, tv_picture_main_size,
			tv_picture_main_grade;
	private MyChildViewPager vp_top_picture;
	private VpPictureTopAdapter vpTopAdapter;
	private List<ImageView> views_image;
	/**
	 * list_list holds one map per banner page (id, title, size, first_image); list_data holds one
	 * map per category cell (vid, title, first_image).
	 */
	private List<HashMap<String, Object>> list_data,list_list;

	// 服务器端数组
	private List<String> list_image;

	private PageIndicatorView piv;
	
	// 服务器返回结果代码
	private String SERVICES_SUCCESS = "200", SERVICES_FIALED_300 = "300";
	// 当前ViewPager页的位置
	private int mCur = 0;

	/**
	 * Non-null while a fetch is running; getData starts a new task only when this is null, and
	 * onPostExecute clears it, so at most one fetch runs at a time.
	 */
	private GetListTask getListTask; // 异步类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_main_page);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The lists must exist before initView, because the grid adapter is built around list_data
		// there.
		initList();
		
		initViewPager();
		initView();
		getData();
	}

	@Override
	protected void onResume() {

		// Returns the outer scroll view to the top each time the screen comes back to the front.
		sv_picture_main.smoothScrollTo(0, 0);
		super.onResume();
	}

	// 初始化ArrayList数组
	private void initList() {

		list_list = new ArrayList<HashMap<String, Object>>();
		list_data = new ArrayList<HashMap<String, Object>>();
		views_image = new ArrayList<ImageView>();
		list_image = new ArrayList<String>();
	}

	private void initViewPager() {
		// init vp

		fl_vp_image = (FrameLayout) findViewById(R.id.pic_viewpager);
		LinearLayout.LayoutParams lp_vp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				dm.widthPixels / 2);
		fl_vp_image.setLayoutParams(lp_vp);

		ll_pic_vp_info = (LinearLayout) findViewById(R.id.ll_pic_vp_info);

		piv = (PageIndicatorView) findViewById(R.id.piv_main_image);
		// On a 1080-pixel-wide screen this passes 36, 36 and 38.
		piv.setRectSize(dm.widthPixels / 30, dm.widthPixels / 30,
				dm.widthPixels / 28);

		vp_top_picture = (MyChildViewPager) findViewById(R.id.vp_pic);

		vp_top_picture.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			boolean isScrolled = false;

			@Override
			public void onPageSelected(int position) {
				mCur = position;// 获取位置 以对应的设置标志
				piv.setCurrentPage(position);
				
				// Position indexes list_list directly, which works because initVPData makes one
				// page per list_image entry and both lists are filled in the same loop.
				tv_picture_main_title.setText(list_list.get(position).get("title").toString());
				tv_picture_main_size.setText(list_list.get(position).get("size").toString());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The states are 1 while the user drags, 2 while the pager settles toward a page,
				// and 0 when it comes to rest.
				switch (arg0) {
				// 1 正在滑动 2不再滑动 0没有事件发生
				case 1:
					isScrolled = false;
					break;
				case 2:
					isScrolled = true;
					break;
				case 0:
					// A drag that ends at rest without ever settling means the pager could not
					// move, so a drag past the last page wraps to the first and a drag before the
					// first wraps to the last.
					if (vp_top_picture.getCurrentItem() == list_list.size() - 1
							&& !isScrolled) {
						vp_top_picture.setCurrentItem(0);
					} else if (vp_top_picture.getCurrentItem() == 0
							& !isScrolled) {
						vp_top_picture.setCurrentItem(list_list.size() - 1);
					}
					break;
				}

			}
		});
	
		vp_top_picture.setOnSingleTouchListener(new MyChildViewPager.OnSingleTouchListener() {
			
			@Override
			public void onSingleTouch(int pos) {
				Bundle bun =new Bundle();
				// 获取图片ID
				bun.putString("id", list_list.get(pos).get("id").toString());
				// Opens the detail screen with the tapped banner's img_id under "id".
				new IntentToOther(PictureMainActivity.this, PictureInfoActivity.class, bun);
			}
		});
		
	}

	public void initView() {
		sv_picture_main = (ScrollView) findViewById(R.id.sv_picture_main);
		gv_picture_menu = (NoSlideGridView) findViewById(R.id.gv_picture_menu);
		
		// The adapter gets list_data itself; onPostExecute later refills that same list in place
		// rather than replacing it, then calls notifyDataSetChanged.
		gvPictureMenuAdapter = new GvPictureMenuAdapter(this, list_data,
				dm.widthPixels);
		gv_picture_menu.setAdapter(gvPictureMenuAdapter);
		gv_picture_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// 传递分类ID
				Bundle bun = new Bundle();
				// 向子ACT传值
				bun.putString("id", list_data.get(pos).get("vid").toString());
				// The category screen receives the category id and its title.
				bun.putString("title", list_data.get(pos).get("title").toString());
				new IntentToOther(PictureMainActivity.this,
						PictureCategoryActivity.class, bun);
			}
		});

		tv_picture_main_title = (TextView) findViewById(R.id.tv_pic_main_title);

		tv_picture_main_size = (TextView) findViewById(R.id.tv_pic_main_size);
		tv_picture_main_grade = (TextView) findViewById(R.id.tv_pic_main_grade);

		ll_pic_left = (LinearLayout) findViewById(R.id.ll_pic_left);
		ll_pic_right = (LinearLayout) findViewById(R.id.ll_pic_right);
		btn_picture_left = (Button) findViewById(R.id.btn_pic_left);
		btn_picture_right = (Button) findViewById(R.id.btn_pic_right);
		ll_pic_left.setOnClickListener(new onPictureClickListener());
		ll_pic_right.setOnClickListener(new onPictureClickListener());
	}

	/**
	 * Reads from vpTopAdapter.pList, so vpTopAdapter must hold a list with an entry at pos before
	 * this is called.
	 */
	public void updateTvPictureInfo(int pos) {

		List<PictureInfo> list = vpTopAdapter.pList;
		tv_picture_main_title.setText(list.get(pos).getTitle());
		tv_picture_main_size.setText(list.get(pos).getSize());
		tv_picture_main_grade.setText(list.get(pos).getGrade());

	}

	/**
	 * 初始化指示圆按钮
	 */
	public void initPictureCircles() {
		// Requires ll_picture_cur to have at least vpCount ImageView children, and mCur to be
		// below vpCount, or the array access at the end fails.
		circleCount = vpCount;

		ivPictureCircles = new ImageView[circleCount];
		for (int i = 0; i < circleCount; i++) {

			ivPictureCircles[i] = (ImageView) ll_picture_cur.getChildAt(i);
			ivPictureCircles[i].setImageDrawable(this.getResources().getDrawable(
					R.drawable.bg_picture_before));
		}
		ivPictureCircles[mCur].setImageDrawable(this.getResources().getDrawable(
				R.drawable.bg_picture_now));
	}

	/**
	 * 填充ViewPager页
	 */
	public List<Fragment> createPictureFragmentList() {
		List<Fragment> views = new ArrayList<Fragment>();
		for (int i = 0; i < vpCount; i++) {
			Fragment pFragment = new VpPictureFragment();
			views.add(pFragment);
		}
		return views;

	}

	// 异步获取图片列表地址
	private class GetListTask extends AsyncTask<Void, Void, String> {

		/**
		 * The dialog is cancelable, so the user can dismiss it while the fetch goes on;
		 * onPostExecute dismisses it only if it is still showing.
		 */
		private ProgressDialog pd = new ProgressDialog(PictureMainActivity.this);
		private JSONObject jobj = null;
		private JSONArray jArray_a = null, jArray_max = null;
		private List<NameValuePair> paramsList;
		/**
		 * Buffers filled on the background thread; they reach the activity lists only after a
		 * "200" result, so a failed or partial parse leaves the shown data unchanged.
		 */
		private List<String> new_image = new ArrayList<String>();
		private List<HashMap<String, Object>> new_list = new ArrayList<HashMap<String, Object>>(),
				new_data = new ArrayList<HashMap<String, Object>>();

		// 图片地址
		private String image_path = getString(R.string.app_image_path);

		@Override
		protected void onPreExecute() {

			pd.setIndeterminate(true);
			pd.setMessage(getString(R.string.pd_data_link));
			pd.setCancelable(true);
			pd.show();

			new_image.clear();
			new_list.clear();
			new_data.clear();

			paramsList = new ArrayList<NameValuePair>();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			String re_data = comFunction.getDataFromServer(
					"getImage", paramsList, PictureMainActivity.this);
			String result = "";

			// A null response returns null, which onPostExecute reports as a network-link error.
			if (re_data != null) {
				try {
					jobj = new JSONObject(re_data);
					if (jobj != null) {

						// 返回结果代码
						result = jobj.get("code").toString();
						// For any code other than "200", neither array is parsed and the code
						// itself is returned for onPostExecute to sort out.
						if (result.equals(SERVICES_SUCCESS)) {
							jArray_a = new JSONArray();
							jArray_a = jobj.getJSONArray("recommend");
							if (jArray_a != null) {
								for (int i = 0; i < jArray_a.length(); i++) {

									// Entries are added to new_list and new_image in the same
									// loop, so index i in both lists describes the same banner
									// page. onPageSelected and the pager adapter rely on this.
									HashMap<String, Object> map_list = new HashMap<String, Object>();
									map_list.put("id",jArray_a.getJSONObject(i).get("img_id").toString());
									map_list.put("title", jArray_a.getJSONObject(i).getString("img_title"));
									map_list.put("first_image", image_path
											+ jArray_a.getJSONObject(i).getString("imageUrl"));
									String size=jArray_a.getJSONObject(i).getString("img_size");
									// getString gives the text "null" for a JSON null, so both
									// that text and an empty or blank size fall back to "0" plus
									// the size unit string.
									if(comFunction.isNullorSpace(size)||size.equals("null")){
										size="0"+getString(R.string.unit_m);
									}
									map_list.put("size", size);
									new_list.add(map_list);

									new_image.add(image_path
											+ jArray_a.getJSONObject(i).getString("imageUrl"));
								}
							} else {
								return null;
							}
							
							jArray_max = new JSONArray();
							jArray_max = jobj.getJSONArray("data");
							if (jArray_max != null) {
								for (int i = 0; i < jArray_max.length(); i++) {

									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("vid", jArray_max.getJSONObject(i).get("img_category_id").toString());
									map.put("title", jArray_max.getJSONObject(i).getString("img_category_title"));
									map.put("first_image", image_path
											+ jArray_max.getJSONObject(i).getString("imageUrl"));
									new_data.add(map);
								}

							} else {
								return null;
							}

						}

					} else {
						return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure partway through the arrays sets an empty result, which
					// matches no known code and shows the database-error toast.
					result = "";
				}

			} else {
				return null;
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared first so a later getData call can start a new fetch whatever the outcome.
			getListTask = null;
			if (result != null) {

				if (result.equals(SERVICES_SUCCESS)) {

					list_image.clear();
					list_image.addAll(new_image);
					list_list.clear();
					list_list.addAll(new_list);
					list_data.clear();
					list_data.addAll(new_data);
					// Must run after list_image and list_list are refilled, since it builds pages
					// from list_image and shows list_list entry 0.
					initVPData();

					gvPictureMenuAdapter.notifyDataSetChanged();
					sv_picture_main.smoothScrollTo(0, 0);

				} else if (result.equals(SERVICES_FIALED_300)) {
					comFunction.toastMsg(getString(R.string.err_no_data),
							PictureMainActivity.this);
				} else {
					comFunction.toastMsg(getString(R.string.err_server_db),
							PictureMainActivity.this);
				}
			} else {
				comFunction.toastMsg(getString(R.string.err_net_link),
						PictureMainActivity.this);
			}
			if (pd.isShowing()) {
				pd.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	private void initVPData() {

		// 为ViewPager设置图片资源。
		views_image.clear();
		// One ImageView is made per image address; with no images the banner and its info row are
		// hidden instead.
		if (list_image.size() > 0) {

			for (int i = 0; i < list_image.size(); i++) {

				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				views_image.add(imageView);

			}

			// A new adapter instance is set on each successful load, so the pager rebuilds its
			// pages from the fresh views_image.
			vp_top_picture.setAdapter(new MyAdapter());
			piv.setTotalPage(list_image.size());
			piv.setCurrentPage(0);
			
			tv_picture_main_title.setText(list_list.get(0).get("title").toString());
			tv_picture_main_size.setText(list_list.get(0).get("size").toString());
			

			fl_vp_image.setVisibility(View.VISIBLE);
			ll_pic_vp_info.setVisibility(View.VISIBLE);
		} else if (list_image.size() == 0) {

			fl_vp_image.setVisibility(View.GONE);
			ll_pic_vp_info.setVisibility(View.GONE);
			return;
		}

	}

	/**
	 * Each page is the ImageView from views_image at the same position, so the view object itself
	 * is what instantiateItem returns and destroyItem removes.
	 */
	public class MyAdapter extends PagerAdapter {
		private ImageLoader mImageLoader ;
		
		{
			mImageLoader= new ImageLoader(PictureMainActivity.this);
		}

		/***
		 * 从ViewPager中删除集合中对应索引的View对象
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/***
		 * 获取ViewPager的个数
		 */
		@Override
		public int getCount() {
			return views_image.size();
		}

		/***
		 * 
		 * 来初始化position位置上的界面 当第一次进入这个页面的时候会初始化2个页面
		 * 滑到下一页的时候，会初始化下一页和下下页实例一共三个界面存在内存中
		 * 当滑到第三页的时候，第一页的实例会被销毁
		 * 显示第三页时系统会初始化第四页的实例，并销毁第二页实例，
		 *  依次类推
		 *  
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			// The image is loaded into the cached view each time its page is created; the view is
			// then attached to the pager and reused after a later destroyItem.
			mImageLoader.DisplayImage(list_image.get(position), views_image
					.get(position),false);
			((ViewPager) container).addView(views_image.get(position));
			return views_image.get(position);
		}

		/***
		 * 判断是否由对象生成界面
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key object.
			return arg0 == arg1;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is reported as unhandled and skips the superclass handler; repeats
		// and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getData() {
		// No fetch is started unless comFunction.isWiFi_3G returns true, and then only if none is
		// already running.
		if (comFunction.isWiFi_3G(PictureMainActivity.this)) {
			if (getListTask == null) {
				getListTask = new GetListTask();
				getListTask.execute();
			}
		}
	}

	// 使用内部类分开判断事件 -监听
	public class onPictureClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pic_left:
				btn_picture_left.performClick();
				// Left moves back one page, wrapping from page 0 to the last page; with 5 pages,
				// mCur 0 goes to 4.
				if (mCur != 0) {
					vp_top_picture.setCurrentItem(mCur - 1);
				} else if (mCur == 0) {
					vp_top_picture.setCurrentItem(list_list.size()-1);
				}
				break;
			case R.id.ll_pic_right:
				btn_picture_right.performClick();

				// Right moves forward one page, wrapping from the last page to 0; with 5 pages,
				// mCur 4 goes to 0.
				if (mCur != list_list.size() - 1) {
					vp_top_picture.setCurrentItem(mCur + 1);
				} else if (mCur == list_list.size() - 1) {
					vp_top_picture.setCurrentItem(0);
				}
				break;

			default:
				break;
			}
		}
	}

}
