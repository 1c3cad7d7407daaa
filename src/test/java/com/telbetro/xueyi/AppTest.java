package com.telbetro.xueyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetro.xueyi.common.PBApplication;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.server.StubServer;
import com.telbetro.xueyi.widget.sPreferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assert;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * The host's part, shared by the tests and Launch: the server stand-in per test class, the manifest's
 * permissions granted as at install, a fresh process state per test, and the main looper run until replies
 * arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static StubServer server;

	/**
	 * The app as a device starts it, with its external storage mounted (Robolectric starts with it removed), so
	 * PBApplication finds the video download folder. robolectric.properties names it.
	 */
	public static class Host extends PBApplication {
		@Override
		public void onCreate() {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	/**
	 * SystemClock.sleep as on a device for the app's own threads: it blocks until the clock has moved on by that
	 * much (Robolectric's moves the clock at once, so a background loop such as the recommend banner's would spin
	 * and race the clock). The main thread keeps Robolectric's. robolectric.properties names it.
	 */
	@Implements(SystemClock.class)
	public static class BlockingSleep extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			if (Looper.getMainLooper().isCurrentThread()) {
				ShadowPausedSystemClock.sleep(ms);
				return;
			}
			long start = SystemClock.uptimeMillis();
			while (SystemClock.uptimeMillis() < start + ms && SystemClock.uptimeMillis() >= start) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		disableSdkSandboxActivities();
	}

	private static final List<String[]> SINGLETONS = new ArrayList<String[]>();

	/** Static singletons hold what a fresh process would not have: cleared after each test, as a new start does. */
	static {
		resetOnEachTest("com.telbetro.xueyi.common.PBGlobal", "instance");
		resetOnEachTest("com.telbetro.xueyi.modle.DatabaseHelper", "helper");
		resetOnEachTest("com.telbetro.xueyi.manager.VideosDownloadManage", "manager");
	}

	protected static void resetOnEachTest(String cls, String field) {
		SINGLETONS.add(new String[] { cls, field });
	}

	@After
	public void endProcess() throws Exception {
		// The app's AsyncTasks finish and deliver in their own test: a late onPostExecute (a dialog dismissed, a
		// list refilled) would reach into the next test's windows.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] quiet = { 0 };
		waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) > 2);
		// The process's download threads end with it, or they would store their downloads in the next test's database.
		VideosDownloadManage downloads = ReflectionHelpers.getStaticField(VideosDownloadManage.class, "manager");
		if (downloads != null) {
			for (VideoDownloader d : downloads.getAllDownloaders()) {
				d.stopDownload();
			}
		}
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * LocalActivityManager (ActivityGroup) fails in ActivityThread's SDK-sandbox check, which Robolectric's
	 * package manager does not answer: answer false to sandboxActivitySdkBasedContext().
	 */
	static void disableSdkSandboxActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Field f = flags.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		final Object original = f.get(null);
		if (original == null || Proxy.isProxyClass(original.getClass())) {
			return;
		}
		Class<?> type = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		f.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(original, args)));
	}

	/** Runs the main looper until cond holds (replies come on real threads), at most 10 s. */
	public static boolean waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Advances the clock for delayed posts. */
	public static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the next started activity. */
	public static Intent awaitStarted() {
		Intent[] got = new Intent[1];
		waitFor(() -> (got[0] = nextStarted()) != null);
		return got[0];
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for this text to be the latest toast. */
	public static boolean toasted(String text) {
		return waitFor(() -> text.equals(lastToast()));
	}

	/** Waits for the next started activity, checks that it is cls, and starts it. */
	public static <T extends Activity> T follow(Class<T> cls) {
		return start(cls, started(cls));
	}

	/** Waits for the next started activity and checks that it is cls. */
	public static Intent started(Class<?> cls) {
		Intent i = awaitStarted();
		Assert.assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Waits for a dialog other than a request's progress dialog. */
	public static Dialog dialog() {
		Assert.assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)));
		return ShadowDialog.getLatestDialog();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A finger dragged up over a pull-to-refresh view, far enough to load the next page. */
	public static void dragUp(View v) {
		float d = v.getResources().getDisplayMetrics().density, y = 300 * d;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - i * 40 * d, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y - 400 * d, 0));
	}

	/** The server stand-in's user with this id. */
	public static JSONObject serverUser(int id) throws Exception {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getInt("id") == id) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** Signs the member in as the login screen does: the server's user info, stored as the current user. */
	public static UserMo login(int id) throws Exception {
		JSONObject u = serverUser(id);
		UserMo mo = new UserMo(new UserInfoDTO(new JSONObject(u.toString())));
		mo.setPassword(u.getString("password"));
		PBGlobal.getGlobal().setCurUser(mo);
		PBGlobal.getGlobal().setLogin(true);
		return mo;
	}

	/** Signs the member in to the older screens as LoginActivity stores it. */
	public static void oldLogIn(String memberId) {
		sPreferences sp = new sPreferences(RuntimeEnvironment.getApplication());
		sp.updateSp("isLogin", true);
		sp.updateSp("c_id", memberId);
	}

	/** The visible texts under v, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
