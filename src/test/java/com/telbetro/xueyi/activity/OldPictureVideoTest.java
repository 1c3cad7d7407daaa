/*
 * Tests the older picture and video tabs: category grids and their paging, picture and video
 * details with comments, collecting, mailing and downloading, and the video player with full
 * screen. Helpers count adapter rows, find a button by its text or views by type anywhere in a
 * tree, click adapter items, touch a view through its window, and send comments through the
 * comment dialog. Guest actions lead to LoginActivity; after oldLogIn("1") the same flows go
 * through as a member.
 */
package com.telbetro.xueyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.person.MyAccountActivity;
import com.telbetro.xueyi.activity.picture.PictureCategoryActivity;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.activity.picture.PictureMainActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.activity.video.VideoFillScreanActivity;
import com.telbetro.xueyi.activity.video.VideoMainActivity;
import com.telbetro.xueyi.activity.video.VideoMoreActivity;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.view.VideoPage;
import com.telbetro.xueyi.widget.exp.ExpandTabView;
import com.telbetro.xueyi.widget.sPreferences;

import io.vov.vitamio.widget.VideoView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older version's picture and video tabs, their lists, details and player. */
public class OldPictureVideoTest extends AppTest {

	private static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		// A view with no adapter yet counts as 0, so waits may begin before the first load.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static Button button(View root, String text) {
		// Searches depth-first and returns the first Button whose text matches exactly, or null if
		// none does.
		if (root instanceof Button && ((Button) root).getText().toString().equals(text)) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button b = button(((ViewGroup) root).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private static void tap(AdapterView<?> v, int position) {
		// The child is passed only when the index exists among the current children, and the
		// position doubles as the row id.
		v.performItemClick(v.getChildCount() > position ? v.getChildAt(position) : null, position, position);
	}

	/** A finger's tap on the middle of v, dispatched from the window as the screen gets it. */
	private static void touch(View v) {
		idleFor(100); // laid out
		int[] at = new int[2];
		// The point is taken from the window and dispatched at the root, so every parent on the
		// way can intercept it, as with a real finger.
		v.getLocationInWindow(at);
		// For example, a 100×40 view at window (20, 300) is touched at (70, 320).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(100);
	}

	/** Types text into the comment dialog that shows and sends it. */
	private static void send(String text) {
		// Resetting first means toastShown sees only this send's toast. A successful send must
		// close the dialog.
		ShadowToast.reset();
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.edt_comment)).setText(text);
		d.findViewById(R.id.btn_comment_submit).performClick();
		assertTrue(toastShown("评论成功"));
		assertFalse(d.isShowing());
	}

	/** Taps "reply" on the first comment of the list. */
	private static void reply(ListView comments) {
		// The row view is built from the adapter rather than taken from the list's children. Its
		// reply label opens the comment dialog used by send.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_user_reply).performClick();
	}

	@Test
	public void pictureTabCategoryPagesAndChildTitlesLoadTheirImages() {
		PictureMainActivity main = start(PictureMainActivity.class);
		// The right arrow moves the banner from page 0 to 1. Category 0 opens "素描" with 6 images
		// and 2 sub-category labels.
		assertTrue(waitFor(() -> count(main, R.id.gv_picture_menu) == 2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.pic_viewpager).getVisibility());
		touch(main.findViewById(R.id.btn_pic_right)); // the arrow moves the banner
		assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_pic)).getCurrentItem());
		tap((AdapterView<?>) main.findViewById(R.id.gv_picture_menu), 0);

		PictureCategoryActivity cat = follow(PictureCategoryActivity.class);
		assertEquals("素描", ((TextView) cat.findViewById(R.id.tv_pic_title)).getText().toString());
		assertTrue(waitFor(() -> count(cat, R.id.gv_category) == 6));
		LinearLayout titles = (LinearLayout) cat.findViewById(R.id.ll_picture_titlebar);
		assertEquals(2, titles.getChildCount());

		cat.onFootRefresh(); // the last page is full: the next one has nothing more
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		// The grid keeps its 6 rows.
		assertEquals(6, count(cat, R.id.gv_category));

		titles.getChildAt(1).performClick(); // 人物素描
		// The chosen label is disabled and the other re-enabled.
		assertTrue(waitFor(() -> count(cat, R.id.gv_category) == 3));
		assertFalse(titles.getChildAt(1).isEnabled());
		assertTrue(titles.getChildAt(0).isEnabled());

		tap((AdapterView<?>) cat.findViewById(R.id.gv_category), 0);
		assertEquals(PictureInfoActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	private PictureInfoActivity picture(String id) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PictureInfoActivity.class).putExtra("id", id);
		PictureInfoActivity a = start(PictureInfoActivity.class, i);
		// A non-empty title shows that the detail has come back from the server.
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.tv_pic_title)).getText().length() > 0));
		return a;
	}

	@Test
	public void pictureDetailCommentsCollectsAndMailsForCoins() throws Exception {
		// As a guest, the collect mark leads to login. After login, an empty comment is refused
		// with a toast, and a filled one becomes the only row of the comment list.
		PictureInfoActivity guest = picture("2");
		guest.findViewById(R.id.btn_pic_mark).performClick();
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());

		oldLogIn("1");
		PictureInfoActivity a = picture("2");
		assertEquals("苹果与陶罐", ((TextView) a.findViewById(R.id.tv_pic_title)).getText().toString());
		a.findViewById(R.id.btn_pic_edit).performClick();
		Dialog d = dialog();
		d.findViewById(R.id.btn_comment_submit).performClick();
		assertEquals("评论内容不能为空", lastToast());
		((EditText) d.findViewById(R.id.edt_comment)).setText("很好的示范");
		d.findViewById(R.id.btn_comment_submit).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(lastToast())));
		ListView comments = (ListView) a.findViewById(R.id.lv_user_comments);
		assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1));
		// A reply, then a second comment: each dialog sends its own text.
		reply(comments);
		send("谢谢");
		a.findViewById(R.id.btn_pic_edit).performClick();
		send("再看一遍");

		// Seeded as collected: the mark takes it back, and a second tap collects it again.
		a.findViewById(R.id.btn_pic_mark).performClick();
		assertTrue(waitFor(() -> "取消收藏成功".equals(lastToast())));
		a.findViewById(R.id.btn_pic_mark).performClick();
		assertTrue(waitFor(() -> "收藏成功".equals(lastToast())));
		// The last entry of the server's oldCollects must be picture "2".
		JSONArray collects = server.data.getJSONArray("oldCollects");
		assertEquals("2", collects.getJSONObject(collects.length() - 1).getString("img_id"));

		// The reset makes dialog() find the mail dialog and not an earlier comment dialog. A
		// malformed address is refused with a toast.
		ShadowDialog.reset();
		a.findViewById(R.id.btn_pic_downlode).performClick();
		Dialog mail = dialog();
		((EditText) mail.findViewById(R.id.edt_email)).setText("not-an-address");
		mail.findViewById(R.id.btn_email_submit).performClick();
		assertEquals("邮箱格式错误", lastToast());
		((EditText) mail.findViewById(R.id.edt_email)).setText("me@mail.example");
		mail.findViewById(R.id.btn_email_submit).performClick();
		// A new member holds no coins: the paid picture leads to the account screen.
		assertEquals(MyAccountActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals("金币不足，请先充值", lastToast());

		// Tapping the picture opens BigPhotoActivity with the image path.
		a.findViewById(R.id.iv_pic_info).performClick();
		Intent big = awaitStarted();
		assertEquals(BigPhotoActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringExtra("image").endsWith("/files/image/p2.png"));
	}

	@Test
	public void videoTabSortsASectionAndMorePagesAndFilters() {
		VideoMainActivity main = start(VideoMainActivity.class);
		LinearLayout sections = (LinearLayout) main.findViewById(R.id.ll_video_bodyer);
		// Two sections load. The left arrow wraps from the first banner to index 2. The sketch
		// section lists 7 videos, its "头像" sort narrows it to 2, and "更多" opens VideoMoreActivity.
		assertTrue(waitFor(() -> sections.getChildCount() == 2));
		touch(main.findViewById(R.id.btn_video_left)); // from the first banner to the last
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_video)).getCurrentItem());
		VideoPage sketch = (VideoPage) sections.getChildAt(0);
		assertEquals(7, sketch.getAdapter().getCount());
		button(sketch, "头像").performClick();
		assertTrue(waitFor(() -> sketch.getAdapter().getCount() == 2));
		button(sketch, "更多").performClick();

		VideoMoreActivity more = follow(VideoMoreActivity.class);
		// The list pages through 6 rows, then 7 after a foot refresh, then the end toast. A pull
		// refresh goes back to the first 6.
		assertTrue(waitFor(() -> count(more, R.id.gv_vedio_more_category) == 6));
		more.onFootRefresh();
		assertTrue(waitFor(() -> count(more, R.id.gv_vedio_more_category) == 7));
		more.onFootRefresh();
		assertTrue(waitFor(() -> "没有更多数据了".equals(lastToast())));
		more.onRefresh(); // pulled down: the filter keeps its categories
		assertTrue(waitFor(() -> count(more, R.id.gv_vedio_more_category) == 6));

		ExpandTabView tabs = (ExpandTabView) more.findViewById(R.id.expandtab_view);
		button(tabs, "筛选").performClick();
		// The filter holds two lists, met in tree order: first the groups, then the chosen group's
		// children. Group 1's only child filters the grid to 1 video and becomes the tab's title.
		ListView groups = null, children = null;
		for (View v : views(tabs, ListView.class)) {
			if (groups == null) {
				groups = (ListView) v;
			} else {
				children = (ListView) v;
			}
		}
		tap(groups, 1); // 色彩基础 → its sub-categories
		assertEquals(1, children.getAdapter().getCount());
		tap(children, 0); // 水彩
		assertTrue(waitFor(() -> count(more, R.id.gv_vedio_more_category) == 1));
		assertEquals("水彩", tabs.getTitle(0));
	}

	@Test
	public void videoTabSortResultsGoToTheSectionTapped() {
		VideoMainActivity main = start(VideoMainActivity.class);
		LinearLayout sections = (LinearLayout) main.findViewById(R.id.ll_video_bodyer);
		assertTrue(waitFor(() -> sections.getChildCount() == 2));
		VideoPage sketch = (VideoPage) sections.getChildAt(0), colour = (VideoPage) sections.getChildAt(1);
		// The saved count shows that the second sort changed nothing while the first was running.
		int colours = colour.getAdapter().getCount();
		button(sketch, "头像").performClick();
		button(colour, "水彩").performClick(); // dropped: the first sort still runs
		assertTrue(waitFor(() -> sketch.getAdapter().getCount() == 2));
		assertEquals(colours, colour.getAdapter().getCount());
	}

	@Test
	public void videoMoreRowsStayOpenableWhenARefreshFindsNone() throws Exception {
		VideoMoreActivity more = start(VideoMoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoMoreActivity.class).putExtra("bvc_title", "素描入门").putExtra("bvc_id", "1"));
		assertTrue(waitFor(() -> count(more, R.id.gv_vedio_more_category) == 6));
		JSONArray videos = server.data.getJSONArray("oldVideos");
		// The list is put back before the assertion, so a failing check does not leave the server
		// empty for other tests. Rows loaded earlier must still open a detail.
		server.data.put("oldVideos", new JSONArray()); // all taken down meanwhile
		more.onRefresh();
		boolean told = waitFor(() -> "没有更多数据了".equals(lastToast()));
		server.data.put("oldVideos", videos);
		assertTrue(told);
		tap((AdapterView<?>) more.findViewById(R.id.gv_vedio_more_category), 0);
		assertEquals(VideoDesActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	private static List<View> views(View root, Class<?> type) {
		// Collects views depth-first, each parent before its children.
		List<View> out = new ArrayList<View>();
		if (type.isInstance(root)) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	private static Intent video(String vid) {
		// The vid varies per call; the title, image and id extras are fixed.
		return new Intent(RuntimeEnvironment.getApplication(), VideoDesActivity.class).putExtra("vid", vid)
				.putExtra("title", "排线练习").putExtra("first_image", "http://www.app.example/files/video/v1.png").putExtra("id", "1");
	}

	@Test
	public void videoDetailBuffersPlaysGoesFullScreenCommentsAndDownloadsOnce() throws Exception {
		// Shown before its first drawing (which runs the main thread's tasks): the buffering display shows while the
		// stream loads (those tasks one by one), then hides.
		ActivityController<VideoDesActivity> c = build(VideoDesActivity.class, video("vid001")).create().start().resume();
		VideoDesActivity a = c.get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 10000; text(a, R.id.load_rate).isEmpty() && System.currentTimeMillis() < end;) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.probar).getVisibility());
		assertTrue(text(a, R.id.download_rate).endsWith("kb/s  "));
		c.visible();
		VideoView video = (VideoView) a.findViewById(R.id.video);
		assertTrue(waitFor(() -> video.isPlaying() && a.findViewById(R.id.probar).getVisibility() == View.GONE));
		assertEquals("100%", text(a, R.id.load_rate));
		// The stream URI is built from the vid, for example "vid001" becomes
		// "...getMp4?vid=vid001".
		assertEquals("http://v.polyv.net/uc/video/getMp4?vid=vid001", video.getVideoURI().toString());
		assertTrue(waitFor(() -> "排线练习".equals(((TextView) a.findViewById(R.id.tv_video_title)).getText().toString())));

		// The first press toasts and adds vid001 to the download table. The second press only
		// toasts that it is already listed.
		a.findViewById(R.id.btn_vidoe_des_down).performClick();
		assertEquals("排线练习该视频正在下载", lastToast());
		XueYiDao downloads = new XueYiDao(a, 0);
		assertTrue(waitFor(() -> downloads.isExist("vid001")));
		a.findViewById(R.id.btn_vidoe_des_down).performClick();
		assertEquals("排线练习该视频已在下载列表中", lastToast());

		// Collecting as a guest leads to login.
		a.findViewById(R.id.btn_vidoe_des_collect).performClick();
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());

		// A comment, a reply, then a second comment: each dialog sends its own text.
		oldLogIn("1");
		a.findViewById(R.id.btn_vidoe_des_edit).performClick();
		send("线条很稳");
		ListView comments = (ListView) a.findViewById(R.id.lv_user_comments);
		assertTrue(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2));
		reply(comments);
		send("谢谢");
		a.findViewById(R.id.btn_vidoe_des_edit).performClick();
		send("再看一遍");

		// Full screen goes on from where the video was when the screen paused.
		idleFor(3000);
		button(a.getWindow().getDecorView(), "全屏").performClick();
		Intent full = started(VideoFillScreanActivity.class);
		assertEquals("vid001", full.getStringExtra("vid"));
		c.pause();
		long at = new sPreferences(a).getSp().getLong("mPosition", 0);
		assertTrue(at >= 3000);
		VideoFillScreanActivity f = start(VideoFillScreanActivity.class, full);
		assertTrue(((VideoView) views(f.getWindow().getDecorView(), VideoView.class).get(0)).getCurrentPosition() >= at);

		// A stream the server does not have never plays: the player shows its error.
		VideoDesActivity missing = start(VideoDesActivity.class, video("none"));
		assertEquals("无法播放该视频", shadowOf((AlertDialog) dialog()).getMessage().toString());
		assertFalse(((VideoView) missing.findViewById(R.id.video)).isPlaying());
	}
}
