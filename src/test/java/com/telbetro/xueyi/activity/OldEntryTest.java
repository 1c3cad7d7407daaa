/*
 * Tests the older entry flow. WelcomeActivity shows the app version and checks the stub's
 * "oldVersion" data, then reaches MainPageActivity after an update dialog, a failed check or no
 * network. MainPageActivity embeds its tabs as child activities through a LocalActivityManager,
 * and its header buttons start the personal, search and download screens. Download state lives in
 * static Utils lists shared by the main page, MyBufferActivity and Async tasks. Those lists are
 * cleared before each test, and tests that change server data restore it in finally.
 */
package com.telbetro.xueyi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.news.NewsMainActivity;
import com.telbetro.xueyi.activity.person.MyBufferActivity;
import com.telbetro.xueyi.activity.person.PersonCenterActivity;
import com.telbetro.xueyi.activity.video.VideoMainActivity;
import com.telbetro.xueyi.cache.CommonUtil;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.widget.Async;
import com.telbetro.xueyi.widget.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/** The older version's entry: welcome and update check, the main page with its tabs and header, the downloads. */
public class OldEntryTest extends AppTest {

	@Before
	public void clearDownloads() {
		// Without this, downloads left in the static Utils lists by an earlier test would show up
		// in the next one.
		Utils.clearList();
	}

	/** Waits, with the clock running (the welcome screen waits 2 s on a timer), for the next activity started. */
	static String nextScreen() {
		// The array carries the intent out of the lambda. A null return lets the caller's
		// assertEquals fail plainly instead of with a NullPointerException.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted()) != null);
		return next[0] == null ? null : next[0].getComponent().getClassName();
	}

	@Test
	public void welcomeShowsTheVersionAndGoesOnWhenNewest() {
		WelcomeActivity w = start(WelcomeActivity.class);
		assertEquals("版本 1.0", ((TextView) w.findViewById(R.id.tv_version)).getText().toString());
		assertEquals(MainPageActivity.class.getName(), nextScreen());
		assertTrue(w.isFinishing());
	}

	@Test
	public void newerVersionAsksLaterGoesOnNowDownloadsAndInstalls() throws Exception {
		// version_app_id "2.0" makes the check report a newer version. The finally block puts back
		// "1.0" and the original URL, and deletes the downloaded file.
		JSONObject v = server.data.getJSONObject("oldVersion");
		String url = v.getString("url");
		// The APK is saved under its URL's last segment, in a folder that test runs side by side share: one name a run.
		String nonce = "?" + System.nanoTime();
		v.put("version_app_id", "2.0").put("url", url + nonce);
		// For example, the URL ending in "xueyi.apk?123" saves to
		// "/sdcard/XueYi/apk/xueyi.apk?123".
		File apk = new File("/sdcard/XueYi/apk/xueyi.apk" + nonce);
		try {
			start(WelcomeActivity.class);
			// The negative button declines, and the flow goes on to the main page. reset() clears
			// that dialog so the second launch's dialog is found afresh.
			assertTrue(waitFor(OldEntryTest::updateAsked));
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("当前版本1.0", shadowOf(dlg).getTitle().toString());
			assertEquals("发现新版本2.0，是否更新？", shadowOf(dlg).getMessage().toString());
			dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			assertEquals(MainPageActivity.class.getName(), nextScreen());
			ShadowAlertDialog.reset();

			// The controller is kept so the installer's result can be fed back to this activity.
			// The positive button downloads the APK, which must match the stub's file byte for
			// byte, and starts an ACTION_VIEW install intent with the package-archive type.
			ActivityController<WelcomeActivity> c = build(WelcomeActivity.class).setup();
			assertTrue(waitFor(OldEntryTest::updateAsked));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent[] got = new Intent[1];
			assertTrue(waitFor(() -> (got[0] = nextStarted()) != null));
			assertEquals(Intent.ACTION_VIEW, got[0].getAction());
			assertEquals("application/vnd.android.package-archive", got[0].getType());
			assertEquals(android.net.Uri.fromFile(apk), got[0].getData());
			assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File("stubs/server/files/xueyi.apk").toPath()),
					Files.readAllBytes(apk.toPath())));
			// Returning RESULT_CANCELED from the installer sends the welcome screen on to the main
			// page.
			shadowOf(c.get()).receiveResult(got[0], Activity.RESULT_CANCELED, null);
			assertEquals(MainPageActivity.class.getName(), nextScreen());
		} finally {
			v.put("version_app_id", "1.0").put("url", url);
			apk.delete();
		}
	}

	@Test
	public void withoutNetworkTheWelcomeGoesOn() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no connection: the welcome screen skips the check, shows no
		// alert and goes on. The saved network info is set back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(WelcomeActivity.class);
		assertEquals(MainPageActivity.class.getName(), nextScreen());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	@Test
	public void anUpdateCheckWithoutAReplyGoesOn() throws Exception {
		// The version request gets no reply, yet the main page still opens. freshServer() in
		// finally undoes the change.
		server.old("version", q -> null);
		try {
			start(WelcomeActivity.class);
			assertEquals(MainPageActivity.class.getName(), nextScreen());
		} finally {
			freshServer();
		}
	}

	static MainPageActivity mainPage() {
		// Starts on the main page directly, without the welcome screen in front.
		return build(MainPageActivity.class).setup().get();
	}

	@Test
	public void mainPageEmbedsTheTabsAndTheHeaderOpensItsScreens() {
		MainPageActivity main = mainPage();
		TextView news = (TextView) main.findViewById(R.id.tv_actionbar_message);
		TextView video = (TextView) main.findViewById(R.id.tv_actionbar_video);
		// The news tab is child "child_activity0", and its label starts blue. Clicking the video
		// label swaps the single child in ll_main_activity_group and moves the blue to the video
		// label, while news turns grey. Clearing the started activities afterwards means each
		// nextStarted() below returns the intent from its own header click.
		assertTrue(main.getLocalActivityManager().getActivity("child_activity0") instanceof NewsMainActivity);
		assertEquals(main.getResources().getColor(R.color.blue), news.getCurrentTextColor());
		video.performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof VideoMainActivity);
		assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.ll_main_activity_group)).getChildCount());
		assertEquals(main.getResources().getColor(R.color.blue), video.getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.grey), news.getCurrentTextColor());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		main.findViewById(R.id.btn_main_personal).performClick();
		assertEquals(PersonCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.btn_main_search).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
		main.findViewById(R.id.btn_main_download).performClick();
		assertEquals(MyBufferActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backAsksAndClearsTheCacheFolderWhenConfirmed() throws Exception {
		MainPageActivity main = mainPage();
		// A file under the cache root's com.xueyi/files folder must survive the back key but not
		// the confirmation. Back, sent as a down and up pair, only shows the exit dialog.
		// idleFor(0) gives the queued work a turn before the checks.
		File cached = new File(CommonUtil.getRootFilePath() + "com.xueyi/files/img");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出学艺吗？", shadowOf(dlg).getTitle().toString());
		assertFalse(main.isFinishing());
		assertTrue(cached.exists());
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertFalse(cached.exists());
		assertTrue(main.isFinishing());
	}

	@Test
	public void storedDownloadsFillTheListsAndTheirSizesAreSavedAtExit() throws Exception {
		// Seeds one download row for "vid9": 2097152 bytes in total, shown as "/2.0M", and 1048576
		// done, shown as "1.0M". Setting up the main page loads the row into Utils.vidList and
		// Utils.curSize, with the size as a string.
		XueYiDao dao = new XueYiDao(RuntimeEnvironment.getApplication(), 0);
		dao.insert(new Object[] { "vid9", "石膏像", "http://www.app.example/files/xueyi.apk", "", 2097152, 1048576, 0, 0 });
		ActivityController<MainPageActivity> c = build(MainPageActivity.class).setup();
		assertEquals("vid9", Utils.vidList.get(0));
		assertEquals("1048576", Utils.curSize.get(0).get("vid9"));

		c.get().findViewById(R.id.btn_main_download).performClick();
		MyBufferActivity buffer = start(MyBufferActivity.class, nextStarted());
		ListView list = (ListView) buffer.findViewById(R.id.lv_mybuffer);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("石膏像", "/2.0M", "1.0M")));

		// A download resumed as VideoDesActivity starts one; the exit saves how far it got.
		Async task = new Async(c.get(), Utils.getmHandler());
		HashMap<String, Async> map = new HashMap<String, Async>();
		map.put("vid9", task);
		Utils.downTasks.set(0, map);
		task.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, "0", "石膏像", "vid9",
				"http://www.app.example/files/xueyi.apk", "", "0", "0");
		assertTrue(waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED));
		close(c);
		HashMap<String, Object> row = dao.queryInfo(0).get(0);
		assertEquals(String.valueOf(task.getCurSize()), row.get("size_is_down"));
		assertEquals(String.valueOf(new File("stubs/server/files/xueyi.apk").length()), row.get("size_is_down"));
	}

	/** The update dialog is up (not another alert, such as a progress dialog, shown before it). */
	private static boolean updateAsked() {
		// A null or empty title counts as not asked yet, so a titleless alert shown earlier is
		// skipped.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && shadowOf(d).getTitle() != null && shadowOf(d).getTitle().length() > 0;
	}
}
