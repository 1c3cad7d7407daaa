package com.telbetro.xueyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.activity.MainPageActivity;
import com.telbetro.xueyi.activity.SearchActivity;
import com.telbetro.xueyi.activity.channel.ChannelMainActivity;
import com.telbetro.xueyi.activity.channel.PingJuanActivity;
import com.telbetro.xueyi.activity.channel.PingJuanInfoActivity;
import com.telbetro.xueyi.activity.channel.PingJuanWorkUploadActivity;
import com.telbetro.xueyi.activity.channel.SessionActivity;
import com.telbetro.xueyi.activity.channel.SessionDetailActivity;
import com.telbetro.xueyi.activity.channel.SessionMainActivity;
import com.telbetro.xueyi.activity.channel.TeacherInfoActivity;
import com.telbetro.xueyi.activity.person.MyAccountActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The older version's channel tab: reviews, work upload, studios, teachers. */
public class OldChannelTest extends AppTest {

	/**
	 * Builds an explicit intent to cls from alternating key and value strings, so ("id", "1",
	 * "coin", "20") puts two string extras. The pairs must be complete: an odd count reads past
	 * the array at kv[k + 1].
	 */
	private static Intent extras(Class<?> cls, String... kv) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		return i;
	}

	/**
	 * The null check comes first, so a click that started nothing fails as an assertion rather
	 * than a NullPointerException at getComponent.
	 */
	private static void assertStarted(Class<?> cls, Intent i) {
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	private static JSONObject user(String id) throws Exception {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).get("id").toString().equals(id)) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("no user " + id);
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/**
	 * The channel tab runs ChannelMainActivity as the main page's child "child_activity3". Its
	 * pagers fill from a reply, so the first adapter is awaited before anything is counted.
	 */
	@Test
	public void channelTabShowsCategoriesAndStudiosAndOpensTheirScreens() {
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.tv_actionbar_channel).performClick();
		ChannelMainActivity channel = (ChannelMainActivity) main.getLocalActivityManager().getActivity("child_activity3");
		ViewPager marking = (ViewPager) channel.findViewById(R.id.vp_channel_pingjuan);
		assertTrue(waitFor(() -> marking.getAdapter() != null));
		assertEquals(1, marking.getAdapter().getCount());
		ViewPager studios = (ViewPager) channel.findViewById(R.id.vp_channel_zhuanchang);
		assertEquals(2, studios.getAdapter().getCount());
		// Pops the intent started during setup, if any, so each later nextStarted returns only the
		// intent its click started.
		nextStarted();

		// A category cell opens its reviews, a studio cell its studio.
		assertTrue(waitFor(() -> marking.findViewById(R.id.gv_channel) != null));
		GridView cats = (GridView) marking.findViewById(R.id.gv_channel);
		assertEquals(4, cats.getAdapter().getCount());
		// Position 1 of the category grid must open the reviews with category "5" and pass its
		// position 1 on.
		cats.performItemClick(null, 1, 1);
		Intent open = nextStarted();
		assertStarted(PingJuanActivity.class, open);
		assertEquals("5", open.getStringExtra("teacher_category_id"));
		assertEquals(1, open.getIntExtra("position", -1));
		GridView firstStudios = (GridView) studios.findViewById(R.id.gv_channel);
		assertEquals(9, firstStudios.getAdapter().getCount());
		firstStudios.performItemClick(null, 2, 2);
		// The third studio cell (position 2) carries the studio id "3".
		assertEquals("3", nextStarted().getStringExtra("id"));

		// Both "more" controls open their lists without a cell chosen, and search is opened with
		// category "4" and type 1.
		channel.findViewById(R.id.ll_channel_more_pinjuan).performClick();
		assertEquals("4", nextStarted().getStringExtra("teacher_category_id"));
		channel.findViewById(R.id.btn_channel_more_zhuanchang).performClick();
		assertStarted(SessionMainActivity.class, nextStarted());
		channel.findViewById(R.id.btn_channel_search).performClick();
		Intent search = nextStarted();
		assertStarted(SearchActivity.class, search);
		assertEquals("4", search.getStringExtra("category_id"));
		assertEquals(1, search.getIntExtra("type", 0));
	}

	/**
	 * The tab row is built from the reply, four tabs for category "4". The tab being shown is
	 * disabled, which is how the test tells which one is current.
	 */
	@Test
	public void reviewsSwitchCategoryAndOpenTheTeacherWithHisWorks() {
		PingJuanActivity reviews = start(PingJuanActivity.class, extras(PingJuanActivity.class, "teacher_category_id", "4"));
		LinearLayout tabs = (LinearLayout) reviews.findViewById(R.id.ll_pingjuan_titlebar);
		assertTrue(waitFor(() -> tabs.getChildCount() == 4));
		LinearLayout body = (LinearLayout) reviews.findViewById(R.id.ll_fragment_layout_to_add);
		assertEquals(2, ((GridView) body.getChildAt(0)).getAdapter().getCount());
		assertFalse(tabs.getChildAt(0).isEnabled());

		// Trace: tab 1 shows its teacher, the right arrow moves to tab 2, and two more presses
		// reach tab 3. The last press, at the end of the row, only toasts that this is the last
		// tab.
		tabs.getChildAt(1).performClick();
		assertTrue(waitFor(() -> texts(body).contains("张伟")));
		reviews.findViewById(R.id.btn_title_right).performClick();
		assertTrue(waitFor(() -> texts(body).contains("陈静")));
		assertFalse(tabs.getChildAt(2).isEnabled());
		reviews.findViewById(R.id.btn_title_right).performClick();
		reviews.findViewById(R.id.btn_title_right).performClick();
		assertTrue(waitFor(() -> texts(body).contains("赵磊")));
		assertEquals(reviews.getString(R.string.toast_horizontal_islast), lastToast());

		GridView teachers = (GridView) body.getChildAt(0);
		teachers.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		assertStarted(PingJuanInfoActivity.class, open);
		assertEquals("6", open.getStringExtra("id"));
		assertEquals("25", open.getStringExtra("coin"));

		// Started with a known teacher and a price of 20 coins, so the login round trip can be
		// checked to bring the same id and coin back.
		PingJuanInfoActivity info = start(PingJuanInfoActivity.class,
				extras(PingJuanInfoActivity.class, "id", "1", "name", "李明", "description", "素描", "imageUrl", "", "coin", "20"));
		GridView works = grid(info, R.id.gv_pingjuan_info_work);
		assertTrue(waitFor(() -> works.getAdapter() != null));
		assertEquals(3, works.getAdapter().getCount());
		works.performItemClick(null, 1, 1);
		// A work cell hands the screen its high-resolution image path.
		assertTrue(nextStarted().getStringExtra("image").endsWith("t_opus_2_hd.png"));
		info.findViewById(R.id.ll_pingjuan_info_teacher).performClick();
		assertStarted(TeacherInfoActivity.class, nextStarted());

		// Sending a work asks for a login first, and the login comes back to this teacher.
		info.findViewById(R.id.btn_pingjuan_add).performClick();
		Intent login = nextStarted();
		assertStarted(LoginActivity.class, login);
		// The intent is started unchanged in the next step, so whatever extras the teacher page
		// put in it reach LoginActivity.
		assertEquals("10", login.getStringExtra("tag"));
		LoginActivity in = start(LoginActivity.class, login);
		((EditText) in.findViewById(R.id.edt_login_user)).setText("xiaoming");
		((EditText) in.findViewById(R.id.edt_login_password)).setText("123456");
		in.findViewById(R.id.btn_login_login).performClick();
		// The login reply comes on a real thread, so the return to the teacher page is awaited
		// rather than read at once.
		Intent back = awaitStarted();
		assertStarted(PingJuanInfoActivity.class, back);
		assertEquals("1", back.getStringExtra("id"));
		assertEquals("20", back.getStringExtra("coin"));
	}

	/**
	 * Tab 2 is chosen before tab 1's reply can arrive. The body must end with tab 2's teacher and
	 * never show tab 1's, whichever reply lands last.
	 */
	@Test
	public void aTabChosenWhileAnotherStillLoadsShowsItsOwnTeachers() {
		PingJuanActivity reviews = start(PingJuanActivity.class, extras(PingJuanActivity.class, "teacher_category_id", "4"));
		LinearLayout tabs = (LinearLayout) reviews.findViewById(R.id.ll_pingjuan_titlebar);
		assertTrue(waitFor(() -> tabs.getChildCount() == 4));
		LinearLayout body = (LinearLayout) reviews.findViewById(R.id.ll_fragment_layout_to_add);
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(2).performClick();
		assertTrue(waitFor(() -> texts(body).contains("陈静")));
		assertFalse(texts(body).contains("张伟"));
	}

	@Test
	public void teacherPageShowsHisProfile() {
		TeacherInfoActivity t = start(TeacherInfoActivity.class,
				extras(TeacherInfoActivity.class, "id", "3", "name", "张伟", "description", "色彩", "imageUrl", ""));
		WebView web = (WebView) t.findViewById(R.id.webview);
		// The profile is loaded into the WebView as data with a base URL, not from a URL, so the
		// text is read from that call.
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("色彩静物"));
		assertEquals("张伟", ((TextView) t.findViewById(R.id.tv_info_teacher)).getText().toString());
	}

	/**
	 * Signs the member in to the older screens before the page starts. It then takes the latest
	 * dialog, the page's loading dialog shown during setup, and waits for it to close, so the
	 * teacher's data has arrived before the add button is pressed.
	 */
	private PingJuanInfoActivity teacherPage(String member) {
		oldLogIn(member);
		PingJuanInfoActivity info = start(PingJuanInfoActivity.class,
				extras(PingJuanInfoActivity.class, "id", "1", "name", "李明", "description", "素描", "imageUrl", "", "coin", "20"));
		Dialog pd = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> !pd.isShowing()));
		info.findViewById(R.id.btn_pingjuan_add).performClick();
		return info;
	}

	@Test
	public void tooFewCoinsLeadsToTheAccount() throws Exception {
		// Trace: 5 coins are below the 20-coin price, so a dialog appears instead of the upload.
		// Its message names both the price and the balance, the balance printed as a decimal
		// (5.0).
		user("1").put("coin", 5);
		teacherPage("1");
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dlg).getMessage().toString();
		assertTrue(message, message.contains("20") && message.contains("5.0"));
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertStarted(MyAccountActivity.class, awaitStarted());
	}

	@Test
	public void uploadAWorkFromTheGalleryChargesAndReachesTheTeacher() throws Exception {
		// Trace: 100 coins cover the 20-coin price, and the check at the end expects 100 - 20 =
		// 80.
		user("1").put("coin", 100);
		PingJuanInfoActivity info = teacherPage("1");
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent open = awaitStarted();
		assertStarted(PingJuanWorkUploadActivity.class, open);
		assertEquals("1", open.getStringExtra("teacher_id"));
		PingJuanWorkUploadActivity up = start(PingJuanWorkUploadActivity.class, open);

		GridView photos = grid(up, R.id.gv_pingjuan_info_photo_upload);
		photos.performItemClick(null, 0, 0);
		// Chooses the gallery in the picture dialog, which must start a GET_CONTENT pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alter_pic_photo).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 40 by 30 JPEG on disk, so the screen can open the file that the pick result
		// points to.
		File jpg = File.createTempFile("work", ".jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop writes over what it is given: a copy, not the gallery's picture.
		assertNotEquals(Uri.fromFile(jpg), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The crop result carries no data; the screen reads its own output file, and the grid then
		// has two cells.
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(2, photos.getAdapter().getCount());

		// The count taken before submitting is the index the new work must have, since the upload
		// appends to the end.
		int before = server.data.getJSONArray("opus").length();
		((EditText) up.findViewById(R.id.edt_upload_title)).setText("我的静物");
		up.findViewById(R.id.btn_upload_submit).performClick();
		// The screen finishes only after the upload reply arrives on a real thread.
		assertTrue(waitFor(up::isFinishing));
		assertEquals(up.getString(R.string.toast_upload_succeed), lastToast());
		JSONArray opus = server.data.getJSONArray("opus");
		assertEquals(before + 1, opus.length());
		JSONObject work = opus.getJSONObject(before);
		assertEquals("我的静物", work.getString("opus_title"));
		assertEquals("1", work.getString("teacher_id"));
		assertEquals(80, user("1").getDouble("coin"), 0.001);
	}

	@Test
	public void uploadNeedsATitleAndAPhoto() throws Exception {
		// Trace: the title is checked before the photo. An empty form toasts the title error, a
		// titled form without a photo toasts the photo error, and the screen stays open.
		oldLogIn("1");
		PingJuanWorkUploadActivity up = start(PingJuanWorkUploadActivity.class, extras(PingJuanWorkUploadActivity.class, "teacher_id", "1"));
		up.findViewById(R.id.btn_upload_submit).performClick();
		assertEquals(up.getString(R.string.err_no_title), lastToast());
		((EditText) up.findViewById(R.id.edt_upload_title)).setText("无图");
		up.findViewById(R.id.btn_upload_submit).performClick();
		assertEquals(up.getString(R.string.err_no_photo), lastToast());
		assertFalse(up.isFinishing());
	}

	/**
	 * Scrolls to the very end first, so the view treats the drag as happening at its bottom. It
	 * then drags the finger up 300 raw pixels, from y 400 to 100; unlike dragUp, the distance is
	 * not scaled by density.
	 */
	private static void pullUp(View v) {
		long t = SystemClock.uptimeMillis();
		v.scrollTo(0, 100000);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/**
	 * Trace: the first page holds 9 studios, one pull-up adds 3 to make 12, and a second pull-up
	 * finds no more. That toasts and leaves 12. Position 10 opens studio "11".
	 */
	@Test
	public void studiosPageByPullUpToTheEnd() {
		SessionMainActivity list = start(SessionMainActivity.class);
		GridView grid = grid(list, R.id.gv_pinjuan_channel);
		assertTrue(waitFor(() -> grid.getAdapter() != null));
		assertEquals(9, grid.getCount());
		View pull = list.findViewById(R.id.ll_zhuanchang_prview);
		pullUp(pull);
		assertTrue(waitFor(() -> grid.getCount() == 12));
		pullUp(pull);
		assertTrue(waitFor(() -> list.getString(R.string.err_no_data_more).equals(lastToast())));
		assertEquals(12, grid.getCount());
		grid.performItemClick(null, 10, 10);
		Intent open = nextStarted();
		assertStarted(SessionActivity.class, open);
		assertEquals("11", open.getStringExtra("id"));
	}

	/**
	 * Studio "2" has three category tabs, and tab 0 is shown first. Choosing tab 2 replaces the
	 * hosted child view, so the group still holds one child. The right arrow on the last tab only
	 * toasts. An unknown id ("99") toasts that there is no data.
	 */
	@Test
	public void studioShowsEachCategoryInItsTab() {
		SessionActivity studio = start(SessionActivity.class, extras(SessionActivity.class, "id", "2"));
		LinearLayout tabs = (LinearLayout) studio.findViewById(R.id.ll_introduce_title2);
		assertTrue(waitFor(() -> tabs.getChildCount() == 3));
		assertEquals("中央美院专场：历年考题与评分标准解读。", description(studio, 0));
		tabs.getChildAt(2).performClick();
		assertEquals("中央美院往年高分试卷赏析。", description(studio, 2));
		assertEquals(1, ((ViewGroup) studio.findViewById(R.id.ll_introduce_activity_group)).getChildCount());
		studio.findViewById(R.id.btn_introduce_title_right).performClick();
		assertEquals(studio.getString(R.string.toast_horizontal_islast), lastToast());

		SessionActivity none = start(SessionActivity.class, extras(SessionActivity.class, "id", "99"));
		assertTrue(waitFor(() -> none.getString(R.string.err_no_data).equals(lastToast())));
	}

	/**
	 * Each tab's child activity is registered as "child_activity" plus the tab index, so tab 2's
	 * description comes from "child_activity2".
	 */
	private static String description(ActivityGroup g, int tab) {
		SessionDetailActivity d = (SessionDetailActivity) g.getLocalActivityManager().getActivity("child_activity" + tab);
		return ((TextView) d.findViewById(R.id.tv_session_description)).getText().toString();
	}
}
