package com.telbetro.xueyi.ui.study;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.manager.VideosDownloadManage;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** What the study and class bill tests share: screens they open, taps, pulls and looks. */
abstract class StudyTestBase extends AppTest {
	/** Each test starts from the seeded state: what one test bought, wrote or queued is not there for the next. */
	@Before
	public void freshState() throws Exception {
		freshServer();
		for (VideoDownloader d : VideosDownloadManage.getManager().getAllDownloaders()) {
			VideosDownloadManage.getManager().removeDownloader(d.getMo().getVid());
		}
	}

	<T extends Activity> T open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return start(cls, intent);
	}

	static Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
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
		dragUp(a.findViewById(com.telbetro.xueyi.R.id.refresh_view));
	}
}
