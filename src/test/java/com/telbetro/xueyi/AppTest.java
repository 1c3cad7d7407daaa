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
import com.telbetro.xueyi.sdk.core.HttpEngine;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.server.StubServer;
import com.telbetro.xueyi.widget.sPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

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
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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

	/** The server stand-in anew, in its seeded state: for tests that change that state. */
	protected static void freshServer() throws Exception {
		server.stop();
		server = StubServer.start();
	}

	@Before
	public void install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(app).grantPermissions(info.requestedPermissions);
		disableSdkSandboxActivities();
		countBackgroundWork();
		before = Thread.getAllStackTraces().keySet();
	}

	/** The app's work on background threads: counted from its hand-over to the end of its run. */
	private static final AtomicInteger handedOver = new AtomicInteger();
	/** The threads that were there before this test. */
	private static Set<Thread> before;
	/** The screens this test opened. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** An executor whose work is counted in handedOver; it hands the work on to the app's own executor. */
	private static final class Counted extends AbstractExecutorService {
		private final Executor to;

		Counted(Executor to) {
			this.to = to;
		}

		@Override
		public void execute(Runnable r) {
			handedOver.incrementAndGet();
			try {
				to.execute(() -> {
					try {
						r.run();
					} finally {
						handedOver.decrementAndGet();
					}
				});
			} catch (RuntimeException e) {
				handedOver.decrementAndGet();
				throw e;
			}
		}

		@Override
		public void shutdown() {
			((ExecutorService) to).shutdown();
		}

		@Override
		public List<Runnable> shutdownNow() {
			return ((ExecutorService) to).shutdownNow();
		}

		@Override
		public boolean isShutdown() {
			return ((ExecutorService) to).isShutdown();
		}

		@Override
		public boolean isTerminated() {
			return ((ExecutorService) to).isTerminated();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
			return ((ExecutorService) to).awaitTermination(timeout, unit);
		}
	}

	/**
	 * The executors that the app's background work runs on (AsyncTask, HttpEngine's loopj client, the image
	 * loaders) count it, once per process. Robolectric makes their fields settable (robolectric.properties
	 * instruments the cache package for its ImageLoader).
	 */
	private static void countBackgroundWork() {
		if (!(AsyncTask.THREAD_POOL_EXECUTOR instanceof Counted)) {
			ReflectionHelpers.setStaticField(AsyncTask.class, "THREAD_POOL_EXECUTOR", new Counted(AsyncTask.THREAD_POOL_EXECUTOR));
		}
		AsyncHttpClient http = ReflectionHelpers.getField(HttpEngine.getEngine(), "httpClient");
		if (!(http.getThreadPool() instanceof Counted)) {
			http.setThreadPool(new Counted(http.getThreadPool()));
		}
		ExecutorService pool = ReflectionHelpers.getStaticField(com.telbetro.xueyi.cache.ImageLoader.class, "POOL");
		if (!(pool instanceof Counted)) {
			ReflectionHelpers.setStaticField(com.telbetro.xueyi.cache.ImageLoader.class, "POOL", new Counted(pool));
		}
		Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
		for (String name : new String[] { "taskExecutor", "taskExecutorForCachedImages", "taskDistributor" }) {
			Executor e = ReflectionHelpers.getField(images, name);
			if (!(e instanceof Counted)) {
				ReflectionHelpers.setField(images, name, new Counted(e));
			}
		}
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

	/**
	 * The test ends when what it started has delivered, and nothing of it runs in the next: the background work
	 * ends and its posts to the main looper are run (the clock moves on, for the app's sleeps and delayed
	 * posts). Then the process ends: its screens close, which stops their threads, its timers and downloads
	 * end, and the test waits for its threads to end.
	 */
	@After
	public void endProcess() throws Exception {
		Assert.assertTrue("background work still running: " + running(), settle(false));
		while (!opened.isEmpty()) {
			close(opened.get(opened.size() - 1));
		}
		endTimers();
		// The process's download threads end with it, or they would store their downloads in the next test's database.
		VideosDownloadManage downloads = ReflectionHelpers.getStaticField(VideosDownloadManage.class, "manager");
		if (downloads != null) {
			for (VideoDownloader d : downloads.getAllDownloaders()) {
				d.stopDownload();
			}
		}
		Assert.assertTrue("background work still running: " + running(), settle(true));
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

	/**
	 * Runs the main looper, moving the clock on, until the counted background work has ended and its posts have
	 * run; with threads, also until the threads this test started have ended.
	 */
	private static boolean settle(boolean threads) {
		return waitFor(60000, () -> {
			idleFor(1000);
			return handedOver.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() && (!threads || running().isEmpty());
		});
	}

	/**
	 * The threads started in this test that still run the app's code: not idle pool workers, nor the JDK's, the
	 * host's or the server stand-in's.
	 */
	private static List<String> running() {
		List<String> out = new ArrayList<String>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (before.contains(e.getKey()) || Arrays.toString(e.getValue()).contains("ThreadPoolExecutor.getTask")) {
				continue;
			}
			for (StackTraceElement f : e.getValue()) {
				if (!f.getClassName().matches("(java|jdk|sun|com\\.sun|android|com\\.android|org\\.robolectric|com\\.telbetro\\.xueyi\\.server)\\..*")) {
					out.add(e.getKey().getName() + " at " + f);
					break;
				}
			}
		}
		return out;
	}

	/** The app's timers end with its process (java.util.Timer's cancel, on each timer thread). */
	private static void endTimers() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals("java.util.TimerThread")) {
				Object queue = ReflectionHelpers.getField(t, "queue");
				synchronized (queue) {
					ReflectionHelpers.setField(t, "newTasksMayBeScheduled", false);
					ReflectionHelpers.callInstanceMethod(queue, "clear");
					queue.notify();
				}
			}
		}
	}

	/** Runs the main looper until cond holds (replies come on real threads), at most 10 s. */
	public static boolean waitFor(BooleanSupplier cond) {
		return waitFor(10000, cond);
	}

	private static boolean waitFor(long ms, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + ms;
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
		return build(cls).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return build(cls, intent).setup().get();
	}

	/**
	 * Closes the screen as the system does. The older main page ends the process when it is destroyed
	 * (System.exit): that is refused here, where the process is the tests'.
	 */
	public static void close(ActivityController<?> c) {
		opened.remove(c);
		SecurityManager sm = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			c.close();
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(sm);
		}
	}

	/** A screen for this test to drive, closed when it ends. */
	public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		opened.add(c);
		return c;
	}

	public static <T extends Activity> ActivityController<T> build(Class<T> cls) {
		return build(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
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

	/** Waits for a toast with this text, whatever came after it. */
	public static boolean toastShown(String text) {
		return waitFor(() -> ShadowToast.showedToast(text));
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
