/*
 * Tests the older news tab, news detail, ad, search and big-photo screens against the stub server.
 * Helpers build intents from key/value pairs, tap a view with a touch down and up, read the HTML
 * last loaded into a WebView, and count or read rows of AutoPull2RefreshListView through its
 * header-wrapping adapter. newsTab sets up the main page and waits for the news child's first page
 * of five rows, which most tests start from. The search tests drive SearchActivity's category
 * popup and text field, and check its paging and which screen each hit opens.
 */
package com.telbetro.xueyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.channel.SessionActivity;
import com.telbetro.xueyi.activity.news.NewsADAcitivity;
import com.telbetro.xueyi.activity.news.NewsDetailActivity;
import com.telbetro.xueyi.activity.news.NewsMainActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.view.MyChildViewPager;
import com.telbetro.xueyi.view.auto.AutoPull2RefreshListView;
import com.telbetro.xueyi.widget.sPreferences;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** The older version's news tab, news detail and ad, search and big photo. */
public class OldNewsTest extends AppTest {

	static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// extras alternate keys and values and must come in pairs; ("ad_id", "1") puts the extra
		// ad_id = "1".
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Both events hit the point (10, 10) in view coordinates, 50 ms apart, so the view sees a
		// short tap rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static String page(WebView wv) {
		// Stays null until the page has been loaded with loadDataWithBaseURL, so callers wait for
		// a non-null value before reading it.
		return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? null : shadowOf(wv).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void adShowsItsContentWithTheServersImagePaths() throws Exception {
		// The ad's HTML must hold its text and an image URL that really answers 200. An unknown id
		// such as "99" only shows a toast.
		NewsADAcitivity ad = start(NewsADAcitivity.class, intent(NewsADAcitivity.class, "ad_id", "1"));
		WebView wv = (WebView) ad.findViewById(R.id.wv_ad);
		assertTrue(waitFor(() -> page(wv) != null));
		assertTrue(page(wv).contains("暑期素描集训班"));
		assertTrue(page(wv).contains("http://app.example/xueyi/files/attached/ad1.png"));
		assertEquals(200, status("http://app.example/xueyi/files/attached/ad1.png"));

		start(NewsADAcitivity.class, intent(NewsADAcitivity.class, "ad_id", "99"));
		assertTrue(waitFor(() -> "广告不存在".equals(lastToast())));
	}

	@Test
	public void bigPhotoDownloadsTheHdImageShowsItAndClosesOnATap() {
		// Cached under the URL's last segment, in a folder that test runs side by side share: one name a run.
		String nonce = "?" + System.nanoTime();
		// For example, the URL segment "t_opus_1_hd.png?N" is cached as "temp_t_opus_1_hd?N". The
		// image is shown with the MATRIX scale type, and a single tap finishes the screen within
		// half a second of clock time.
		File cached = new File("/sdcard/XueYi/big/temp_t_opus_1_hd" + nonce);
		try {
			BigPhotoActivity big = start(BigPhotoActivity.class, intent(BigPhotoActivity.class,
					"image", "http://www.app.example/files/opus/t_opus_1_hd.png" + nonce, "image_name", "作品"));
			ImageView iv = (ImageView) big.findViewById(R.id.iv_photo_simple);
			assertTrue(waitFor(() -> iv.getDrawable() != null));
			assertTrue(cached.isFile());
			assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
			tap(iv);
			idleFor(500);
			assertTrue(big.isFinishing());
		} finally {
			cached.delete();
		}
	}

	/** The HTTP status of a URL the page names, as its WebView would load it. */
	static int status(String url) throws Exception {
		// Reads only the status code of a fresh connection; no body is read.
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	static int rows(AutoPull2RefreshListView lv) {
		// Counting the wrapped adapter leaves out header and footer views, so only data rows are
		// counted.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static Object firstTitle(AutoPull2RefreshListView lv) {
		// Position 2 is read as the first news row, so two header rows come before it; an empty
		// list gives null.
		return rows(lv) == 0 ? null : ((java.util.Map<?, ?>) lv.getItemAtPosition(2)).get("news_title");
	}

	/** The load-more line under the list. */
	static TextView footer(AutoPull2RefreshListView lv) {
		// The footer is the adapter's last view. Its first child is the TextView whose click loads
		// the next page.
		return (TextView) ((LinearLayout) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	static NewsMainActivity newsTab() {
		return newsTab(build(MainPageActivity.class).setup().get());
	}

	static NewsMainActivity newsTab(MainPageActivity main) {
		NewsMainActivity news = (NewsMainActivity) main.getLocalActivityManager().getActivity("child_activity0");
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) news.findViewById(R.id.list_prview);
		// Returns only once the first page of five news rows is in, so callers work on a populated
		// list.
		assertTrue(waitFor(() -> rows(lv) == 5));
		return news;
	}

	static String opened(String extra) {
		Intent i = nextStarted();
		// For example, this gives ".activity.news.NewsDetailActivity:2" for news id 2. Each call
		// consumes one started intent.
		return i.getComponent().getShortClassName() + ":" + i.getStringExtra(extra);
	}

	@Test
	public void newsTabShowsCategoriesHotPagerAndNewsThatOpenTheDetail() {
		NewsMainActivity news = newsTab();
		LinearLayout bar = (LinearLayout) news.findViewById(R.id.ll_news_titlebar);
		// The current category label, "艺术资讯", is blue and disabled. btn_new_title_right steps
		// through the other four categories, each checked by its first title. The first label
		// turns white, the last is disabled at the end, and one more click only toasts.
		assertEquals(5, bar.getChildCount());
		TextView first = (TextView) bar.getChildAt(0);
		assertEquals("艺术资讯", first.getText().toString());
		assertEquals(news.getResources().getColor(R.color.blue), first.getCurrentTextColor());
		assertFalse(first.isEnabled());

		MyChildViewPager vp = (MyChildViewPager) news.findViewById(R.id.vp);
		// Tapping pager page 1 opens news 2. Dragging left from the last page, index 2, wraps
		// round to page 0.
		assertEquals(3, vp.getAdapter().getCount());
		vp.setCurrentItem(1);
		tap(vp);
		assertEquals(".activity.news.NewsDetailActivity:2", opened("news_id"));
		vp.setCurrentItem(2, false);
		vp.beginFakeDrag();
		vp.fakeDragBy(-200);
		vp.endFakeDrag();
		idleFor(1000);
		assertEquals(0, vp.getCurrentItem());

		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) news.findViewById(R.id.list_prview);
		// Position 3 is the second news row after the two headers, and it also opens news 2.
		lv.performItemClick(null, 3, 0);
		assertEquals(".activity.news.NewsDetailActivity:2", opened("news_id"));

		Button next = (Button) news.findViewById(R.id.btn_new_title_right);
		next.performClick();
		assertTrue(waitFor(() -> "省联考考场安排".equals(firstTitle(lv))));
		assertEquals(news.getResources().getColor(R.color.white), first.getCurrentTextColor());
		for (String title : new String[] { "如何画好石膏像", "春季画展预告", "美院招生简章" }) {
			next.performClick();
			assertTrue(waitFor(() -> title.equals(firstTitle(lv))));
		}
		assertFalse(bar.getChildAt(4).isEnabled());
		next.performClick();
		assertEquals("已经是最后一个了", lastToast());
		bar.getChildAt(0).performClick();
		assertTrue(waitFor(() -> rows(lv) == 5));
	}

	@Test
	public void newsListLoadsMoreUntilNoMoreAndPullRefreshesTheFirstPage() {
		NewsMainActivity news = newsTab();
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) news.findViewById(R.id.list_prview);
		// The first footer click adds a page of two rows, going from 5 to 7. The second finds
		// nothing, toasts and hides the footer.
		footer(lv).performClick();
		assertTrue(waitFor(() -> rows(lv) == 7));
		footer(lv).performClick();
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		assertEquals(View.GONE, footer(lv).getVisibility());
		assertEquals(7, rows(lv));

		// Pulled down from the first news row (the hot pager keeps its own drags).
		int y = lv.getChildAt(2).getTop() + 5;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y + 400, 0));
		assertTrue(waitFor(() -> rows(lv) == 5));
		assertEquals(View.VISIBLE, footer(lv).getVisibility());
	}

	@Test
	public void whileAnotherCategoryLoadsThePagerAndListOfferNoStaleItems() {
		NewsMainActivity news = newsTab();
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) news.findViewById(R.id.list_prview);
		// Switching category empties the list at once, so a pager tap before the new data arrives
		// starts no activity.
		news.findViewById(R.id.btn_new_title_right).performClick();
		tap(news.findViewById(R.id.vp));
		assertEquals(0, rows(lv));
		assertTrue(waitFor(() -> "省联考考场安排".equals(firstTitle(lv))));
		assertNull(nextStarted());
	}

	@Test
	public void newsDetailShowsTheArticleAndItsAdAndShares() throws Exception {
		// The stored c_code "m42" becomes the code parameter in the QQ share's targetUrl. The
		// article HTML carries an image URL that answers 200, and the ad image loads while
		// tv_news_ad stays gone.
		new sPreferences(RuntimeEnvironment.getApplication()).updateSp("c_code", "m42");
		ActivityController<NewsDetailActivity> c = build(NewsDetailActivity.class, intent(NewsDetailActivity.class,
				"news_id", "1", "news_title", "美术联考时间公布", "imageUrl", "http://www.app.example/files/news/n2.png")).setup();
		NewsDetailActivity detail = c.get();
		WebView wv = (WebView) detail.findViewById(R.id.wv_news_detail_list);
		assertTrue(waitFor(() -> page(wv) != null));
		assertTrue(page(wv).contains("<p>美术联考时间公布。</p>"));
		assertTrue(page(wv).contains("http://www.app.example/files/attached/news1.png"));
		assertEquals(200, status("http://www.app.example/files/attached/news1.png"));
		ImageView ad = (ImageView) detail.findViewById(R.id.news_detail_ad);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_news_ad).getVisibility());
		assertTrue(waitFor(() -> ad.getDrawable() != null));

		// Each share press opens a dialog of targets. QQ's parameters are read from
		// Tencent.lastShareParams. Weibo starts an activity, and handing its intent back through
		// newIntent shows the success toast.
		detail.findViewById(R.id.btn_news_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
		assertEquals("美术联考时间公布", Tencent.lastShareParams.getString("title"));
		assertEquals("http://www.app.example/?c=news&id=1&code=m42", Tencent.lastShareParams.getString("targetUrl"));
		detail.findViewById(R.id.btn_news_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
		c.newIntent(nextStarted());
		assertEquals("分享成功", lastToast());

		// ll_footer opens the ad with ad_id "1", and an unknown news id shows a not-found toast.
		detail.findViewById(R.id.ll_footer).performClick();
		assertEquals(".activity.news.NewsADAcitivity:1", opened("ad_id"));

		start(NewsDetailActivity.class, intent(NewsDetailActivity.class, "news_id", "999"));
		assertTrue(waitFor(() -> "资讯不存在".equals(lastToast())));
	}

	static void choose(SearchActivity search, int category) {
		search.findViewById(R.id.search_category).performClick();
		// The category options live in the latest PopupWindow, so each option is found by its view
		// id inside that window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(category).performClick();
	}

	@Test
	public void searchFromTheHeaderPicksACategoryPagesAndOpensEachHit() {
		MainPageActivity main = build(MainPageActivity.class).setup().get();
		main.findViewById(R.id.btn_main_search).performClick();
		SearchActivity search = start(SearchActivity.class, nextStarted());
		EditText input = (EditText) search.findViewById(R.id.input_search_cagegory);
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) search.findViewById(R.id.search_result);

		choose(search, R.id.search_session);
		// Setting the text alone starts the search. Sessions give 10 rows, then 12 after one
		// footer click, then the end toast. Item 12 opens SessionActivity with id "12".
		input.setText("专场");
		assertTrue(waitFor(() -> rows(lv) == 10));
		footer(lv).performClick();
		assertTrue(waitFor(() -> rows(lv) == 12));
		footer(lv).performClick();
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		lv.performItemClick(null, 12, 0);
		Intent studio = nextStarted();
		assertEquals(SessionActivity.class.getName(), studio.getComponent().getClassName());
		assertEquals("12", studio.getStringExtra("id"));
		// A new search pages again after the last one came to its end.
		input.setText("专场");
		assertTrue(waitFor(() -> rows(lv) == 10));
		footer(lv).performClick();
		assertTrue(waitFor(() -> rows(lv) == 12));

		// Another category searches the same words again.
		ShadowToast.reset();
		choose(search, R.id.search_message);
		assertEquals("消息", ((TextView) search.findViewById(R.id.search_category)).getText().toString());
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		input.setText("联考");
		assertTrue(waitFor(() -> rows(lv) == 2));
		lv.performItemClick(null, 1, 0);
		assertEquals(".activity.news.NewsDetailActivity:1", opened("news_id"));

		choose(search, R.id.search_video);
		assertTrue(waitFor(() -> rows(lv) == 0));
		input.setText("画法");
		assertTrue(waitFor(() -> rows(lv) == 4));
		lv.performItemClick(null, 1, 0);
		Intent video = nextStarted();
		assertEquals(VideoDesActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("立方体画法", video.getStringExtra("title"));
	}

	@Test
	public void searchTypedOnWhileAnEarlierSearchRunsFindsTheLastText() {
		SearchActivity search = start(SearchActivity.class);
		EditText input = (EditText) search.findViewById(R.id.input_search_cagegory);
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) search.findViewById(R.id.search_result);
		// Two texts in quick succession must end with the results for the last one: 2 rows for
		// "联考".
		input.setText("不存在");
		input.setText("联考");
		assertTrue(waitFor(() -> rows(lv) == 2));
	}

	@Test
	public void searchInTheModesItsCallersPreset() {
		MainPageActivity main = build(MainPageActivity.class).setup().get();
		NewsMainActivity news = newsTab(main);
		((EditText) news.findViewById(R.id.edt_message_search)).setText("联考");
		news.findViewById(R.id.btn_message_search).performClick();
		SearchActivity search = start(SearchActivity.class, nextStarted());
		TextView category = (TextView) search.findViewById(R.id.search_category);
		AutoPull2RefreshListView lv = (AutoPull2RefreshListView) search.findViewById(R.id.search_result);
		assertEquals("艺术资讯", category.getText().toString());
		assertNull(category.getCompoundDrawables()[2]);
		assertTrue(waitFor(() -> rows(lv) == 1));
		assertEquals("联考", ((EditText) search.findViewById(R.id.input_search_cagegory)).getText().toString());

		main.findViewById(R.id.tv_actionbar_channel).performClick();
		View channelSearch = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btn_channel_search);
		assertTrue(waitFor(channelSearch::hasOnClickListeners));
		channelSearch.performClick();
		search = start(SearchActivity.class, nextStarted());
		category = (TextView) search.findViewById(R.id.search_category);
		assertEquals("专场", category.getText().toString());
		category.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		AutoPull2RefreshListView studios = (AutoPull2RefreshListView) search.findViewById(R.id.search_result);
		((EditText) search.findViewById(R.id.input_search_cagegory)).setText("不存在");
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		assertEquals(0, rows(studios));
	}
}
