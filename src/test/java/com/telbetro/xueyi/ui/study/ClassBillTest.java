/*
 * Drives the class bill detail, get-it payment, comment and download screens under Robolectric
 * against the test server. Each test checks what the screens show and what the server and download
 * manager hold afterwards. A test opens a detail through detail(), which waits for the video list
 * adapter so no assertion sees an empty screen. played() checks that a started intent targets the
 * video player and takes out its VideoMo. Tests that log in pass a member id, and the coin and
 * purchase checks read the server's state back through StudyApi and serverUser. The base class
 * resets the server and the download queue before each test, so no test depends on another's
 * purchases or queued videos.
 */
package com.telbetro.xueyi.ui.study;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.dto.ClassBillLessonDto;
import com.telbetro.xueyi.sdk.dto.StudyRecordVideoDto;
import com.telbetro.xueyi.server.CommentApi;
import com.telbetro.xueyi.server.PaymentApi;
import com.telbetro.xueyi.server.StudyApi;
import com.telbetro.xueyi.ui.my.ActivityRecharge;
import com.telbetro.xueyi.ui.user.ActivityUserMain;

import org.json.JSONObject;
import org.junit.Test;

/** A class bill's detail: its videos, getting it with coins, its comments and the download selection. */
public class ClassBillTest extends StudyTestBase {

	/**
	 * Passes the lesson id and whether the bill is the member's own as extras, then blocks until
	 * the list has an adapter, so callers can read rows at once.
	 */
	private ActivityClassBillDetail detail(int lessonId, boolean mine) {
		ActivityClassBillDetail a = start(ActivityClassBillDetail.class,
				intent(ActivityClassBillDetail.class).putExtra("lessonId", lessonId).putExtra("isMyClassBill", mine));
		ListView list = (ListView) a.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		return a;
	}

	private static ListView videos(Activity a) {
		return (ListView) a.findViewById(R.id.listview);
	}

	/**
	 * Fails the test unless the intent targets ActivityVideo, so a caller that gets a VideoMo back
	 * knows the video screen was opened rather than a dialog or another screen.
	 */
	private static VideoMo played(Intent i) {
		assertEquals(ActivityVideo.class.getName(), i.getComponent().getClassName());
		return (VideoMo) i.getSerializableExtra("VideoMo");
	}

	/**
	 * The JSON has only an account id and a vid and no trial flag, and both DTOs must then report
	 * isTrySee as false rather than throw.
	 */
	@Test
	public void videosWhoseTrialFlagCannotBeReadAreNoTrials() throws Exception {
		JSONObject lacking = new JSONObject().put("account_id", 101).put("vid", "c9e3a5101_1");
		assertFalse(new ClassBillLessonDto(lacking).isTrySee());
		assertFalse(new StudyRecordVideoDto(lacking).isTrySee());
	}

	@Test
	public void detailShowsTheBillAndPlaysTrialVideosElseOffersToGetIt() {
		ActivityClassBillDetail a = detail(1, false);
		assertEquals("素描入门课单", text(a, R.id.class_bill_name));
		assertEquals("20", text(a, R.id.gold_num));
		assertEquals("2", text(a, R.id.comment_num));
		assertEquals("获取课单", text(a, R.id.get_class_bill_txt));
		ListView list = videos(a);
		assertEquals("素描基础 第1课 线条", ((Entry) list.getAdapter().getItem(0)).getName());
		assertEquals("素描基础 第3课 明暗", ((Entry) list.getAdapter().getItem(2)).getName());

		// Row 0 is a trial video, so a guest's tap plays it at once (account 101) and tells the
		// player downloads are not allowed. Row 1 is not a trial, so it opens the get-it dialog
		// instead, whose try-first button plays the first video's vid.
		tap(list, 0);
		Intent trial = awaitStarted();
		assertEquals(101, played(trial).getAccountId());
		assertFalse(trial.getBooleanExtra("isCanDownload", true));
		tap(list, 1);
		Dialog get = dialog();
		assertTrue(texts(get.getWindow().getDecorView()).contains("播放该课单的内容需要20金币，您可以试看第一集"));
		get.findViewById(R.id.try_and_see_first_video).performClick();
		assertEquals("c9e3a5101_1", played(awaitStarted()).getVid());
	}

	@Test
	public void notEnoughCoinsOffersARechargeAndGetsNothing() throws Exception {
		login(2);
		ActivityClassBillDetail a = detail(1, false);
		// Member 2 has no coins, so the path goes from the detail through the dialog's confirm to
		// ActivityGetClassBill, and its confirm must show the low-balance dialog, whose left
		// button opens recharge.
		a.findViewById(R.id.get_class_bill_layout).performClick();
		Dialog get = dialog();
		assertTrue(texts(get.getWindow().getDecorView()).contains("获取该课单需要20金币"));
		get.findViewById(R.id.confirm_get).performClick();
		Intent buy = started(ActivityGetClassBill.class);
		ActivityGetClassBill pay = open(buy);
		assertEquals("将花费20金币", text(pay, R.id.message));
		pay.findViewById(R.id.confirm).performClick();
		Dialog low = dialog();
		assertTrue(texts(low.getWindow().getDecorView()).contains("余额不足，请先充值"));
		low.findViewById(R.id.leftBtn).performClick();
		started(ActivityRecharge.class);
		// Nothing is bought and the balance stays 0, while the pay screen stays open for the
		// member to come back to.
		assertFalse(StudyApi.bought(server, 2, 1));
		assertEquals(0, serverUser(2).getInt("coin"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void coinsFromAPaidRechargeGetTheBillAndAFreeBillIsGotForNothing() throws Exception {
		UserMo me = login(2);
		ActivityRecharge r = start(ActivityRecharge.class, intent(ActivityRecharge.class));
		((EditText) r.findViewById(R.id.money)).setText("1");
		r.findViewById(R.id.zhifubao_recharge).performClick();
		// Counting the recharges array first lets the wait spot the new record at index before,
		// whatever entries already exist.
		int before = server.data.optJSONArray("recharges") == null ? 0 : server.data.getJSONArray("recharges").length();
		assertTrue(waitFor(() -> server.data.optJSONArray("recharges") != null && server.data.optJSONArray("recharges").length() > before));
		// Marking that record paid is what credits the coins; without it the purchase below would
		// take the low-balance path.
		PaymentApi.markPaid(server, server.data.getJSONArray("recharges").getJSONObject(before).getString("rechargeId"));

		ActivityClassBillDetail a = detail(1, false);
		a.findViewById(R.id.get_class_bill_layout).performClick();
		dialog().findViewById(R.id.confirm_get).performClick();
		ActivityGetClassBill pay = open(started(ActivityGetClassBill.class));
		pay.findViewById(R.id.confirm).performClick();
		assertTrue(toastShown("获取成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
		// Paying 20 coins and keeping 80, both on the cached user and on the server, means the
		// paid recharge brought the balance to 100.
		assertEquals(80f, me.getCoin(), 0);
		assertEquals(80, serverUser(2).getInt("coin"));
		// The pay screen's result is fed to the detail by hand as RESULT_OK, and that is what
		// switches its label to the got state.
		shadowOf(a).receiveResult(intent(ActivityGetClassBill.class), Activity.RESULT_OK, null);
		assertEquals("已获取", text(a, R.id.get_class_bill_txt));
		tap(videos(a), 2);
		assertTrue(played(awaitStarted()).getAccountId() == 103);
		// A freshly opened detail shows the got state too, so it comes from the server and not
		// only from the first screen's state.
		assertEquals("已获取", text(detail(1, false), R.id.get_class_bill_txt));

		// Bill 2 is free. Tapping a video asks to confirm getting it, and the left button gets it
		// with no coins spent and switches the icon to the selected drawable. Its videos then
		// play: row 1 is account 105.
		ActivityClassBillDetail free = detail(2, false);
		tap(videos(free), 0);
		Dialog ask = dialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains("该课单免费，是否确定获取"));
		ask.findViewById(R.id.leftBtn).performClick();
		ImageView got = (ImageView) free.findViewById(R.id.get_class_bill_ic);
		assertTrue(waitFor(() -> shadowOf(got.getDrawable()).getCreatedFromResId() == R.drawable.class_bill_selected));
		assertTrue(StudyApi.bought(server, 2, 2));
		assertEquals(80, serverUser(2).getInt("coin"));
		tap(videos(free), 1);
		assertEquals(105, played(awaitStarted()).getAccountId());
	}

	@Test
	public void commentsShowHotAndNewestTakePraiseAndANewComment() throws Exception {
		Intent i = intent(ActivityClassBillComments.class).putExtra("lessonId", 1).putExtra("lessonTitle", "素描入门课单");
		ActivityClassBillComments guest = start(ActivityClassBillComments.class, i);
		guest.findViewById(R.id.send).performClick();
		// A guest's send opens the user screen with isTriggerLogin set, so sending needs a login.
		assertTrue(started(ActivityUserMain.class).getBooleanExtra("isTriggerLogin", false));

		login(2);
		ActivityClassBillComments a = start(ActivityClassBillComments.class, i);
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Five rows: hot header, one hot comment, newest header and two newest comments, so row 3
		// is the newest.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5));
		assertEquals("热门评论", ((EntryGroup) list.getAdapter().getItem(0)).getGroupName());
		assertEquals("最新评论", ((EntryGroup) list.getAdapter().getItem(2)).getGroupName());
		Entry newest = (Entry) list.getAdapter().getItem(3);
		assertEquals("透视那一课要多看几遍", newest.getIntroduction());
		// The praise button lives in the row view, so row 3 must be laid out before the click. The
		// praise then shows on the entry and in the server's count.
		assertTrue(waitFor(() -> list.getChildCount() > 3));
		list.getChildAt(3).findViewById(R.id.praise_layout).performClick();
		assertTrue(waitFor(() -> newest.getCount() == 1 && newest.isSelect()));
		assertEquals(1, CommentApi.of(server, "lessonId", 1).get(1).getInt("praise"));

		// An empty send only toasts. A filled one puts the new comment at row 3, the top of the
		// newest group, clears the input and leaves the server with three comments for lesson 1.
		a.findViewById(R.id.send).performClick();
		assertTrue(toastShown("评论内容不能为空"));
		EditText input = (EditText) ((View) a.findViewById(R.id.send).getParent()).findViewById(R.id.comment_content);
		input.setText("排线练了一周，进步很大");
		a.findViewById(R.id.send).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 6));
		assertEquals("排线练了一周，进步很大", ((Entry) list.getAdapter().getItem(3)).getIntroduction());
		assertEquals("", input.getText().toString());
		assertEquals(3, CommentApi.of(server, "lessonId", 1).size());
	}

	@Test
	public void downloadQueuesTheCheckedThenTheRestOnceAndAsksANonBuyerToGetIt() throws Exception {
		ActivityClassBillDetail a = detail(1, false);
		// Download mode shows the menu with a checkbox per row. Queuing only the checked second
		// row hides the menu and puts just its vid, c9e3a5102_1, in the manager.
		a.findViewById(R.id.download_layout).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.download_menu).getVisibility());
		View row = tap(videos(a), 1);
		((CheckBox) row.findViewById(R.id.checkbox)).performClick();
		a.findViewById(R.id.download_sel).performClick();
		assertTrue(toastShown("已加入下载列表"));
		assertEquals(View.GONE, a.findViewById(R.id.download_menu).getVisibility());
		VideosDownloadManage downloads = VideosDownloadManage.getManager();
		assertEquals(1, downloads.getAllDownloaders().size());
		assertTrue(downloads.isAlreadyDownload("c9e3a5102_1"));
		a.findViewById(R.id.download_layout).performClick();
		// Download-all then queues the other two videos; a total of 3 shows the one already queued
		// was not added twice.
		a.findViewById(R.id.download_all).performClick();
		assertEquals(3, downloads.getAllDownloaders().size());

		// Member 1 has not got bill 3, which costs 30 coins, so the download button shows the
		// get-it prompt and the menu stays hidden.
		login(1);
		ActivityClassBillDetail b = detail(3, false);
		b.findViewById(R.id.download_layout).performClick();
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("获取该课单需要30金币"));
		assertEquals(View.GONE, b.findViewById(R.id.download_menu).getVisibility());
	}

	@Test
	public void downloadWithNothingCheckedQueuesNothing() {
		ActivityClassBillDetail a = detail(1, false);
		// Counted first so the check holds however many downloads are already queued. Pressing
		// download-selected with nothing checked only toasts and keeps the menu open.
		int queued = VideosDownloadManage.getManager().getAllDownloaders().size();
		a.findViewById(R.id.download_layout).performClick();
		a.findViewById(R.id.download_sel).performClick();
		assertTrue(toastShown("请选择需要下载的视频"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.download_menu).getVisibility());
		assertEquals(queued, VideosDownloadManage.getManager().getAllDownloaders().size());
	}

	@Test
	public void myClassBillOpensTheSameDetailWithItsMark() {
		// Only the isMyClassBill extra differs between the two screens: true shows the title mark,
		// false hides it, and the bill shown is the same.
		ActivityClassBillDetail a = detail(1, true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.topbar_title_img).getVisibility());
		assertEquals("素描入门课单", text(a, R.id.class_bill_name));
		assertEquals(View.GONE, detail(1, false).findViewById(R.id.topbar_title_img).getVisibility());
	}
}
