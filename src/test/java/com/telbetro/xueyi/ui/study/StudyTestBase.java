package com.telbetro.xueyi.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** What the study and class bill tests share: screens they open (closed after each test), taps, pulls and looks. */
abstract class StudyTestBase extends AppTest {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Each test starts from the seeded state: what one test bought, wrote or queued is not there for the next. */
	@Before
	public void freshState() throws Exception {
		server.stop();
		server = StubServer.start();
		for (VideoDownloader d : VideosDownloadManage.getManager().getAllDownloaders()) {
			VideosDownloadManage.getManager().removeDownloader(d.getMo().getVid());
		}
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		opened.add(c);
		return c.setup().get();
	}

	<T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return open(cls, intent);
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static UserMo login(int id) throws Exception {
		JSONObject u = user(id), info = new JSONObject(u.toString());
		info.remove("password");
		UserMo mo = new UserMo(new UserInfoDTO(info));
		mo.setPassword(u.getString("password"));
		PBGlobal.getGlobal().setCurUser(mo);
		return mo;
	}

	static JSONObject user(int id) throws Exception {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getInt("id") == id) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean toasted(String text) {
		return waitFor(() -> ShadowToast.showedToast(text));
	}

	/** The dialog the screen shows (not the "loading" one a request shows while it waits). */
	static Dialog dialog() {
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
		return ShadowDialog.getLatestDialog();
	}

	static Intent started(Class<?> cls) {
		Intent i = awaitStarted();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** Scrolls the list or grid to pos and taps that row, as a finger would. */
	static View tap(AdapterView<?> list, int pos) {
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos));
		list.setSelection(pos);
		assertTrue(waitFor(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition()
				&& list.getChildCount() > pos - list.getFirstVisiblePosition()));
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
		return row;
	}

	/** Taps the visible view under root that shows text. */
	static void tapText(View root, String text) {
		View v = find(root, text);
		assertTrue("no " + text, v != null);
		v.performClick();
	}

	static View find(View v, String text) {
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View hit = find(((ViewGroup) v).getChildAt(i), text);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	/** Scrolls the screen's list to its end, pulls the refresh view up and lets go, which asks for the next page. */
	static void pullUp(Activity a) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(com.telbetro.xueyi.R.id.listview);
		list.setSelection(list.getCount() - 1);
		assertTrue(waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1));
		View v = a.findViewById(com.telbetro.xueyi.R.id.refresh_view);
		float d = v.getResources().getDisplayMetrics().density, y = 300 * d;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - i * 40 * d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y - 400 * d, 0));
	}
}
