/*
 * Tests the launch flow: the welcome activity checks the stub server for a newer version, then
 * starts the guide on a first run or the main activity once the guide has been seen. splashRoutes
 * starts the welcome screen and runs the clock in 2-second steps until some activity is started,
 * then returns that activity's intent. Tests that change the shared stub server restore it in a
 * finally block.
 */
package com.telbetro.xueyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.GuideActivity;
import com.telbetro.xueyi.ui.WelComeActivity;
import com.telbetro.xueyi.ui.my.FragmentTabMy;
import com.telbetro.xueyi.ui.paint.FragmentTabPaint;
import com.telbetro.xueyi.ui.study.FragmentTabStudy;
import com.telbetro.xueyi.utils.SpDataSaveUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, update check, guide, main screen. */
public class StartTest extends AppTest {

	/**
	 * The one-element array carries the intent out of the lambda, because a lambda can only
	 * capture effectively final locals. If waitFor gives up, null is returned.
	 */
	private Intent splashRoutes() {
		start(WelComeActivity.class);
		Intent[] next = new Intent[1];
		waitFor(() -> {
			idleFor(2000);
			return (next[0] = nextStarted()) != null;
		});
		return next[0];
	}

	@Test
	public void firstLaunchShowsGuideWhoseLastPageOpensMain() {
		Intent next = splashRoutes();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		GuideActivity guide = start(GuideActivity.class, next);
		// Just opening the guide already stores version "1.0".
		assertEquals("1.0", SpDataSaveUtils.getVersion(guide));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePages);
		assertEquals(3, pager.getAdapter().getCount());
		// bt_close is on the third of the three pages, so it exists only after the pager has built
		// that page; hence the wait.
		pager.setCurrentItem(2);
		waitFor(() -> pager.findViewById(R.id.bt_close) != null);
		((Button) pager.findViewById(R.id.bt_close)).performClick();
		assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
		// Closing the guide also stores isOpen as "false" and finishes the guide.
		assertEquals("false", SpDataSaveUtils.getIsOpen(guide));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterLaunchGoesStraightToMain() {
		// Storing isOpen and version "1.0" gives the state of a device that has already seen the
		// guide.
		SpDataSaveUtils.saveIsOpen(RuntimeEnvironment.getApplication());
		SpDataSaveUtils.saveVersion(RuntimeEnvironment.getApplication(), "1.0");
		assertEquals(ActivityMain.class.getName(), splashRoutes().getComponent().getClassName());
	}

	@Test
	public void backDuringSplashOpensNothing() {
		ActivityController<WelComeActivity> splash = build(WelComeActivity.class).setup();
		// Back is pressed only after the latest dialog has closed, so that it reaches the
		// activity. The 2 s of clock time afterwards give any pending start its chance to happen.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		splash.get().onBackPressed();
		close(splash);
		idleFor(2000);
		assertNull(nextStarted());
	}

	@Test
	public void newerVersionOffersUpdateAndCancelRoutesOn() throws Exception {
		// server.data is the stub's live JSON, so versionId "2.0" makes the check see a newer
		// version until finally puts the old value back.
		JSONObject v = server.data.getJSONObject("version");
		String current = v.getString("versionId");
		v.put("versionId", "2.0");
		try {
			start(WelComeActivity.class);
			Dialog dlg = dialog();
			assertTrue(texts(dlg.getWindow().getDecorView()).contains("发现新版本，版本号为：v2.0"));
			// leftBtn opens versionUploadUrl with ACTION_VIEW. After ShadowDialog.reset(), a
			// second launch's rightBtn declines and the flow goes on to the guide.
			dlg.findViewById(R.id.leftBtn).performClick();
			Intent view = nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(v.getString("versionUploadUrl"), view.getDataString());
			ShadowDialog.reset();

			start(WelComeActivity.class);
			dialog().findViewById(R.id.rightBtn).performClick();
			idleFor(2000);
			assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
		} finally {
			v.put("versionId", current);
		}
	}

	@Test
	public void noServerRoutesOn() {
		// With no server the version check fails and routing still goes on. finally starts a new
		// stub and puts it in the shared field.
		server.stop();
		try {
			Intent next = splashRoutes();
			assertNotNull(next);
			assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			try {
				server = com.telbetro.xueyi.server.StubServer.start();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void mainScreenHostsTheStudyPaintAndMyTabs() {
		// Tabs are tagged by their labels. A fragment for a tab that has not been selected appears
		// only once the tab is chosen, hence each wait.
		ActivityMain main = start(ActivityMain.class);
		FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.tabhost);
		assertEquals("学习", host.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("学习") instanceof FragmentTabStudy);
		host.setCurrentTabByTag("绘画");
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("绘画") != null);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("绘画") instanceof FragmentTabPaint);
		host.setCurrentTabByTag("我的");
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("我的") != null);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("我的") instanceof FragmentTabMy);
	}
}
