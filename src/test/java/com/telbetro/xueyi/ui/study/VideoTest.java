/*
 * Tests ActivityVideo under Robolectric against the test server: playing with and without
 * permission, study records, downloading and playing the file inline and full screen, collecting,
 * related videos, sharing and comments. A test picks a seeded video by its free flag with video()
 * and may make the first seeded user current with login(). It opens the screen with open(), which
 * waits until the author line is filled. Player sources are read from IjkVideoView's private
 * source field. toasts() clears earlier toasts before clicking, so only the click's own toast
 * counts.
 */
package com.telbetro.xueyi.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.server.CommentApi;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideoDownloader;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.daos.VideoDownloadDAO;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.ui.my.ActivityDownload;
import com.telbetro.xueyi.ui.my.ActivityStudyRecord;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.tauth.Tencent;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The video screen: play, full screen, details, comments and the downloads. */
public class VideoTest extends AppTest {

	/** A seeded video: free (playable by anyone) or not. */
	private static JSONObject video(boolean free) throws Exception {
		// Returns the first video whose free flag equals the argument. optBoolean gives false for
		// a video without the flag, so such a video counts as not free; with no match the test
		// fails.
		JSONArray all = server.data.getJSONArray("videos");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optBoolean("free") == free) {
				return all.getJSONObject(i);
			}
		}
		throw new AssertionError("no such video");
	}

	/** A seeded member, as a past login left him stored. */
	private static UserMo login() throws Exception {
		// The user is set on PBGlobal directly, with no login screen or server call, from the
		// first seeded user's uid, id, username, mobile and nickname.
		JSONObject u = server.data.getJSONArray("users").getJSONObject(0);
		UserMo user = new UserMo(u.getString("uid"), u.getInt("id"), u.getString("username"), u.getString("mobile"));
		user.setNick(u.getString("nickname"));
		PBGlobal.getGlobal().setCurUser(user);
		return user;
	}

	private static ActivityVideo open(JSONObject v) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityVideo.class);
		// The VideoMo is built from the seeded JSON with a null third argument. The wait on a
		// non-empty author line makes sure the details have arrived before a test reads them.
		i.putExtra("VideoMo", new VideoMo(v.getInt("account_id"), v.getString("vid"), null, v.getString("first_image"), v.getString("title")));
		final ActivityVideo a = start(ActivityVideo.class, i);
		assertTrue(waitFor(() -> ((TextView) a.findViewById(R.id.author)).length() > 0));
		return a;
	}

	/** Clicks v and waits for it to show this toast. */
	private static boolean toasts(View v, String text) {
		// Without the reset, a toast with the same text shown earlier, as by a previous click,
		// would satisfy the check.
		ShadowToast.reset();
		v.performClick();
		return toastShown(text);
	}

	private static String source(IjkVideoView view) {
		// IjkVideoView keeps its current source in a private field read by reflection, so renaming
		// that field breaks these tests.
		return ReflectionHelpers.getField(view, "source");
	}

	private static boolean recorded(int member, int accountId) {
		// Looks for a record with both the member id and the account id. optInt gives 0 for a
		// missing field, so an entry lacking either field matches neither id.
		JSONArray r = server.data.optJSONArray("records");
		for (int i = 0; i < r.length(); i++) {
			if (r.optJSONObject(i).optInt("member_id") == member && r.optJSONObject(i).optInt("account_id") == accountId) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playsWithPermissionAndRecordsIt() throws Exception {
		UserMo user = login();
		JSONObject v = video(true);
		ActivityVideo a = open(v);
		assertEquals(v.getString("title"), ((TextView) a.findViewById(R.id.topbar_title_txt)).getText().toString());

		// With permission the cover hides and the player plays the online source built from the
		// vid. The view is recorded for the member on the server and listed on the study record
		// screen.
		a.findViewById(R.id.play_layout).performClick();
		IjkVideoView player = (IjkVideoView) a.findViewById(R.id.videoview);
		assertTrue(waitFor(player::isPlaying));
		assertEquals(View.GONE, a.findViewById(R.id.play_layout).getVisibility());
		assertEquals("vid:" + v.getString("vid") + "@3", source(player));
		int id = v.getInt("account_id");
		assertTrue(waitFor(() -> recorded(user.getUserid(), id)));
		ActivityStudyRecord record = start(ActivityStudyRecord.class);
		assertTrue(waitFor(() -> texts(record.findViewById(R.id.listview)).contains(v.optString("title"))));
	}

	@Test
	public void withoutPermissionTheCoverStays() throws Exception {
		UserMo user = login();
		JSONObject v = video(false);
		ActivityVideo a = open(v);
		// Without permission the click only toasts: the cover stays, nothing plays and no record
		// is written.
		assertTrue(toasts(a.findViewById(R.id.play_layout), "您没有播放权限，请升级播放权限"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_layout).getVisibility());
		assertFalse(((IjkVideoView) a.findViewById(R.id.videoview)).isPlaying());
		assertFalse(recorded(user.getUserid(), v.getInt("account_id")));
	}

	private static VideoDownloader download(String vid) {
		// Returns the queued downloader for the vid, or null; callers that dereference the result
		// rely on it having been queued.
		for (VideoDownloader d : VideosDownloadManage.getManager().getAllDownloaders()) {
			if (d.getVid().equals(vid)) {
				return d;
			}
		}
		return null;
	}

	/** Queued once (a second time is refused), downloaded to its file, then played from it, inline and full screen. */
	@Test
	public void downloadsOnceThenPlaysTheFileAlsoFullScreen() throws Exception {
		login();
		JSONObject v = video(true);
		String vid = v.getString("vid");
		ActivityVideo a = open(v);
		assertTrue(toasts(a.findViewById(R.id.download), "已加入下载列表"));
		// The second click toasts that the video is already queued, and the queue keeps one
		// downloader.
		assertTrue(toasts(a.findViewById(R.id.download), "该视频已再下载列表中"));
		assertEquals(1, VideosDownloadManage.getManager().getAllDownloaders().size());
		assertTrue(waitFor(() -> download(vid).isFinishDownload()));
		// The file in the SDK's download folder is named from the vid's part before the underscore
		// plus _3.mp4, so a vid like c9e3a5101_1 gives c9e3a5101_3.mp4.
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), vid.substring(0, vid.indexOf('_')) + "_3.mp4");
		assertTrue(file.length() > 0);

		// Once the file exists, play uses its absolute path instead of the online source. The
		// full-screen screen started by videochange plays the same file.
		a.findViewById(R.id.play_layout).performClick();
		IjkVideoView player = (IjkVideoView) a.findViewById(R.id.videoview);
		assertTrue(waitFor(player::isPlaying));
		assertEquals(file.getAbsolutePath(), source(player));

		a.findViewById(R.id.videochange).performClick();
		Intent full = awaitStarted();
		assertEquals(ActivityVideoFullScreen.class.getName(), full.getComponent().getClassName());
		ActivityVideoFullScreen f = start(ActivityVideoFullScreen.class, full);
		IjkVideoView fullPlayer = (IjkVideoView) f.findViewById(R.id.full_videoview);
		assertTrue(waitFor(fullPlayer::isPlaying));
		assertEquals(file.getAbsolutePath(), source(fullPlayer));
	}

	/** Once queued, the video's download icon shows it as downloaded. */
	@Test
	public void downloadIconFollowsTheQueuedDownload() throws Exception {
		login();
		ImageView icon = (ImageView) open(video(true)).findViewById(R.id.download);
		// The icon goes from the blue download drawable to the downloaded one with no wait, so the
		// change happens within the click itself.
		assertEquals(R.drawable.download_blue, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(R.drawable.downloaded, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** The download's state is stored: a new process finds it finished, and the my tab's downloads list shows it. */
	@Test
	public void downloadSurvivesARestartAndIsListed() throws Exception {
		JSONObject v = video(true);
		String vid = v.getString("vid");
		// Queued straight through the manager, with no screen or login, and waited on through the
		// DAO's stored row, so the finished state is in storage.
		VideosDownloadManage.getManager().addVideoDownloader(vid, v.getString("first_image"), v.getString("title"), v.getInt("account_id"));
		assertTrue(waitFor(() -> VideoDownloadDAO.queryDataWithId(vid).isFinishDownload()));

		// Clearing the static manager field drops the in-memory manager, so the finished state
		// that download() then finds must be rebuilt from storage.
		ReflectionHelpers.setStaticField(VideosDownloadManage.class, "manager", null);
		assertTrue(download(vid).isFinishDownload());
		ActivityDownload d = start(ActivityDownload.class);
		assertTrue(texts(d.findViewById(R.id.listview)).contains(v.getString("title")));
	}

	@Test
	public void detailsCollectRelatedAndShare() throws Exception {
		UserMo user = login();
		JSONObject v = video(true);
		ActivityVideo a = open(v);
		// Author and content come from the seeded video's author and context fields, the author
		// with a prefix.
		assertEquals("作者：" + v.getString("author"), ((TextView) a.findViewById(R.id.author)).getText().toString());
		assertEquals(v.getString("context"), ((TextView) a.findViewById(R.id.detail_content)).getText().toString());

		ImageView star = (ImageView) a.findViewById(R.id.collection);
		// Each click flips collecting. First the star turns blue and the server's collected list
		// gains the account id, then it turns gray and the id is gone.
		star.performClick();
		assertTrue(waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_blue));
		assertTrue(CommentApi.collected(server, user.getUserid(), "video").contains(v.getInt("account_id")));
		star.performClick();
		assertTrue(waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_gray));
		assertFalse(CommentApi.collected(server, user.getUserid(), "video").contains(v.getInt("account_id")));

		GridView related = (GridView) a.findViewById(R.id.relation_video_grid);
		assertTrue(related.getCount() > 0);
		ShadowToast.reset();
		// For this member a related video is refused with the upgrade-member toast.
		related.performItemClick(related.getChildAt(0), 0, 0);
		assertTrue(toastShown(a.getString(R.string.upgrade_member)));

		a.findViewById(R.id.share).performClick();
		GridView items = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		// Share item 2 sends a WeChat request to the session scene with the title as description,
		// and item 0 targets QZONE. Clearing lastShareTarget first keeps the second check from
		// passing on an older share.
		items.performItemClick(items.getChildAt(2), 2, 2);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent().get(WXAPIFactory.sent().size() - 1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(req.message.description.equals(v.getString("title")));
		Tencent.lastShareTarget = null;
		a.findViewById(R.id.share).performClick();
		items = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertEquals("QZONE", Tencent.lastShareTarget);
	}

	/** A guest is sent to log in before collecting. */
	@Test
	public void guestCollectAsksForLogin() throws Exception {
		ActivityVideo a = open(video(true));
		// A guest's collect click starts the user screen and finishes the video screen.
		a.findViewById(R.id.collection).performClick();
		assertEquals(ActivityUserMain.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void commentsPraiseAndWrite() throws Exception {
		login();
		ActivityVideo a = open(video(true));
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2));
		assertTrue(texts(list).get(0).startsWith("热门评论"));

		Entry first = (Entry) list.getAdapter().getItem(1);
		int praises = first.getCount();
		// Praise adds one to the count and marks the entry selected; the count is read first so
		// the check works for any seeded number.
		list.getChildAt(1).findViewById(R.id.praise_layout).performClick();
		assertTrue(waitFor(() -> first.getCount() == praises + 1 && first.isSelect()));

		View send = a.findViewById(R.id.send);
		EditText input = (EditText) ((View) send.getParent()).findViewById(R.id.comment_content);
		// An empty send only toasts, and a sent comment clears the input.
		assertTrue(toasts(send, "评论内容不能为空"));
		input.setText("线条画得很清楚");
		a.findViewById(R.id.send).performClick();
		assertTrue(waitFor(() -> input.length() == 0));
		// Walks the rows to the header of group id 2, the newest comments, and expects the new
		// comment right after it; the loop only ends if such a header exists.
		int newest = 0;
		while (!(list.getAdapter().getItem(newest) instanceof EntryGroup) || ((EntryGroup) list.getAdapter().getItem(newest)).getGroupId() != 2) {
			newest++;
		}
		assertEquals("线条画得很清楚", ((Entry) list.getAdapter().getItem(newest + 1)).getIntroduction());
	}
}
