/*
 * Robolectric tests of the new version's "my" tab and the settings, profile, account, study,
 * download, image, message and coin screens it opens. Each test starts from the seeded server
 * state and signs a member in with login. It arranges data either by editing server.data directly
 * or by posting JSON to the API through post. It then moves between screens with click, type,
 * follow and nextStarted, delivering results with receiveResult. Checks cover the views, toasts
 * and dialogs, the rows in server.data, and the current user held by PBGlobal.
 */
package com.telbetro.xueyi.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.manager.VideosDownloadManage;
import com.telbetro.xueyi.modle.Entry;
import com.telbetro.xueyi.modle.EntryGroup;
import com.telbetro.xueyi.modle.daos.VideoDownloadDAO;
import com.telbetro.xueyi.modle.mo.VideoDownloadMo;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.modle.mo.VideoMo;
import com.telbetro.xueyi.sdk.dto.UserInfoDTO;
import com.telbetro.xueyi.ui.ActivityMain;
import com.telbetro.xueyi.ui.user.ActivityUserMain;
import com.telbetro.xueyi.server.PaymentApi;
import com.telbetro.xueyi.utils.DateUtils;
import com.telbetro.xueyi.utils.FileManagerUtils;
import com.telbetro.xueyi.widget.refrash.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The new version's "my" tab and the screens it opens, against the server stand-in. */
public class MyTabTest extends AppTest {

	/** Each test starts from the seeded server state. */
	@Before
	public void seededServer() throws Exception {
		freshServer();
	}

	// ---- helpers -------------------------------------------------------------------------

	static JSONObject find(JSONArray a, String key, int value) throws Exception {
		// Returns the first object whose key equals value, or null if none does. optInt gives 0
		// for a missing key, so a value of 0 also matches rows without that key.
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optInt(key) == value) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** Member 1's rows of a state list that have the key set (true, or any value); the record screens show page 1 (10 rows). */
	static int count(String key, String flag) throws Exception {
		// optJSONArray returns null for an absent list, and the loop condition then counts 0.
		JSONArray a = server.data.optJSONArray(key);
		int n = 0;
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			// A row counts when its member_id is 1 and the flag key is present and not Boolean
			// false. For example, with flag "paid" a row with paid false is skipped, while with
			// flag "member_id" every row of member 1 counts.
			n += o.optInt("member_id") == 1 && o.has(flag) && !Boolean.FALSE.equals(o.opt(flag)) ? 1 : 0;
		}
		return n;
	}

	/** The app's start for a signed-in member: the main screen with the my tab chosen. */
	static ActivityMain openMyTab() {
		// Starts the main screen and switches to the my tab. A guest is sent to sign in and the
		// main screen finishes instead.
		ActivityMain main = start(ActivityMain.class);
		FragmentTabHost host = (FragmentTabHost) main.findViewById(R.id.tabhost);
		// Robolectric's TabHost keeps the tabs without their indicator views: choose the tab as a tap on it does.
		host.setCurrentTabByTag(main.getString(R.string.my));
		// Stops when the tab's pager exists or the main screen is finishing. The result is not
		// checked here, so each caller asserts whichever outcome it expects.
		waitFor(() -> main.findViewById(R.id.my_pager) != null || main.isFinishing());
		return main;
	}

	static JSONObject post(String path, JSONObject body) throws Exception {
		// Posts the JSON body to the API path and parses the whole reply as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// Reading the input stream sends the request and waits for the reply. The status code is
		// not read, so callers check the reply's own "code" field.
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Taps a row of a list or grid, as a finger on its view would. */
	static void tapRow(AbsListView list, int pos) {
		// Waits until the adapter has at least pos + 1 rows. It then builds that row with a null
		// convertView and clicks it with the adapter's id, so the listener receives a real row
		// view.
		assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > pos));
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
	}

	static VideoMo videoOf(Intent i) {
		return (VideoMo) i.getSerializableExtra("VideoMo");
	}

	/** The showing dialog that says text (the request's progress dialog comes and goes beside it). */
	static Dialog dialogWith(String text) {
		// A one-element array holds the result because the lambda cannot assign a local variable.
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// Keeps the last showing dialog whose text contains the wanted string. Dismissed
				// dialogs, such as a finished progress dialog, are skipped.
				found[0] = d.isShowing() && texts(d.getWindow().getDecorView()).contains(text) ? d : found[0];
			}
			return found[0] != null;
		});
		// If waitFor times out, the assertion message names the missing text.
		assertNotNull("no dialog says " + text, found[0]);
		return found[0];
	}

	// ---- the tab -------------------------------------------------------------------------

	@Test
	public void guestSignsInFromTheTabsPromptBackToTheMainScreen() {
		// With no member signed in, opening the tab gives the not-logged-in toast, finishes the
		// main screen and opens the user screen.
		ActivityMain main = openMyTab();
		assertTrue(toasted("您尚未登录"));
		assertTrue(main.isFinishing());
		ActivityUserMain user = follow(ActivityUserMain.class);
		click(user, R.id.login);
		// The first login tap reveals the form, and the account field appearing shows that it did.
		assertTrue(waitFor(() -> user.findViewById(R.id.account) != null));
		type(user, R.id.account, "13800000001");
		type(user, R.id.password, "123456");
		click(user, R.id.login);
		started(ActivityMain.class);
		assertTrue(user.isFinishing());
		// After signing in, the main screen is started again and the user screen finishes. The
		// reopened tab shows member 1's name.
		assertEquals("小明", text(openMyTab(), R.id.user_name));
	}

	// ---- settings ------------------------------------------------------------------------

	@Test
	public void settingsShowTheMemberAndCheckForUpdates() throws Exception {
		login(1);
		ActivityMain main = openMyTab();
		assertEquals("小明", text(main, R.id.user_name));
		assertEquals("喜欢画素描", text(main, R.id.self_definition));
		// Member 1 is not a VIP, so the VIP badge is hidden and activation is offered.
		assertEquals(View.GONE, main.findViewById(R.id.user_v).getVisibility());
		main.findViewById(R.id.setting).performClick();
		ActivityMySetting set = follow(ActivityMySetting.class);
		assertEquals("0.0金币", text(set, R.id.gold_txt));
		assertEquals(View.VISIBLE, set.findViewById(R.id.activate_vip).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.is_vip).getVisibility());

		click(set, R.id.check_update);
		// The server's versionId is expected to match the app's, giving the already-latest dialog.
		dialogWith("已经是最新版本");
		JSONObject v = server.data.getJSONObject("version");
		// Raising versionId to 2.0 makes the check offer an update. The left button opens the
		// intent whose data is versionUploadUrl.
		v.put("versionId", "2.0");
		try {
			click(set, R.id.check_update);
			dialogWith("发现新版本，版本号为：v2.0").findViewById(R.id.leftBtn).performClick();
			assertEquals(v.getString("versionUploadUrl"), nextStarted().getDataString());
		} finally {
			// Restores the version even when an assertion above fails.
			v.put("versionId", "1.0");
		}
	}

	@Test
	public void vipMemberSeesExpiryDate() throws Exception {
		UserMo u = login(1);
		u.setVip(true);
		// The server's user row is copied through its text, so adding the vip and expiry fields
		// leaves the server row unchanged.
		JSONObject dto = new JSONObject(serverUser(1).toString()).put("vip", "YES").put("vipExpireDate", "2027-06-30");
		// Replaces the current user with one built from that copy, which the settings screen reads
		// for its VIP text.
		PBGlobal.getGlobal().setCurUser(new UserMo(new UserInfoDTO(dto)));
		ActivityMySetting set = start(ActivityMySetting.class);
		assertEquals(View.GONE, set.findViewById(R.id.activate_vip).getVisibility());
		assertTrue(text(set, R.id.is_vip).endsWith("(2027-06-30过期)"));
	}

	@Test
	public void logoutAsksClearsTheMemberAndOpensLogin() throws Exception {
		login(1);
		ActivityMain main = openMyTab();
		main.findViewById(R.id.setting).performClick();
		// The intent to settings is kept so its result can later be delivered to the main screen.
		Intent toSettings = awaitStarted();
		ActivityMySetting set = start(ActivityMySetting.class, toSettings);
		click(set, R.id.logout);
		// The right button cancels the logout, so the member is still signed in.
		dialogWith("是否登出").findViewById(R.id.rightBtn).performClick();
		assertNotNull(PBGlobal.getGlobal().getCurUser());

		click(set, R.id.logout);
		// The left button confirms: settings finishes, the current user becomes null and the user
		// screen is started.
		dialogWith("是否登出").findViewById(R.id.leftBtn).performClick();
		assertTrue(waitFor(set::isFinishing));
		assertNull(PBGlobal.getGlobal().getCurUser());
		assertEquals(ActivityUserMain.class.getName(), nextStarted().getComponent().getClassName());
		// Delivering RESULT_OK for the settings request finishes the main screen.
		shadowOf(main).receiveResult(toSettings, Activity.RESULT_OK, null);
		assertTrue(main.isFinishing());
	}

	// ---- profile -------------------------------------------------------------------------

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
		UserMo u = login(1);
		ActivityMain main = openMyTab();
		main.findViewById(R.id.user_ic).performClick();
		ActivityUserInfo info = follow(ActivityUserInfo.class);
		assertEquals("男", text(info, R.id.sex));
		click(info, R.id.user_ic);
		// The avatar dialog is found by the get_image text, and that option starts a gallery pick.
		dialogWith(info.getString(R.string.get_image)).findViewById(R.id.get_image).performClick();
		Intent pick = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A content Uri returned from the gallery leads to a crop request whose output is the
		// temporary avatar file.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		String path = FileManagerUtils.getAvatarFilePath("tmpAvatarFile.jpg");
		assertEquals(Uri.fromFile(new java.io.File(path)), crop.getParcelableExtra("output"));
		// No crop app runs, so the test writes a 300 × 300 JPEG at the output path itself before
		// returning the crop result.
		try (FileOutputStream out = new FileOutputStream(path)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The crop result starts the upload. The member's avatar URL then becomes the server's
		// stored "avatar", both on the object from login and on the global user.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> u.getAvatarURL() != null && !u.getAvatarURL().isEmpty()));
		assertEquals(serverUser(1).getString("avatar"), u.getAvatarURL());
		assertEquals(PBGlobal.getGlobal().getCurUser().getAvatarURL(), u.getAvatarURL());
	}

	@Test
	public void signAndSexAreEditedOnTheServer() throws Exception {
		login(2);
		ActivityUserInfo info = start(ActivityUserInfo.class);
		// Member 2 has no sign, so the not_set text is shown.
		assertEquals(info.getString(R.string.not_set), text(info, R.id.sign));
		click(info, R.id.sign_layout);
		Intent toEdit = nextStarted();
		// The "type" extra tells the shared edit screen which field it edits: CUSTOM for the sign
		// here, NICKNAME further down.
		assertEquals("CUSTOM", toEdit.getStringExtra("type"));
		ActivityMyEditFix edit = start(ActivityMyEditFix.class, toEdit);
		type(edit, R.id.edittext, "爱画水彩");
		click(edit, R.id.right_btn_layout);
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("爱画水彩", serverUser(2).getString("custom"));
		// Returning RESULT_OK to the info screen makes it show the new sign.
		shadowOf(info).receiveResult(toEdit, Activity.RESULT_OK, null);
		assertEquals("爱画水彩", text(info, R.id.sign));

		click(info, R.id.sex_layout);
		ActivityMyModifySex sex = follow(ActivityMyModifySex.class);
		assertFalse(sex.findViewById(R.id.male).isSelected());
		// Clearing the sex and restarting the screen leaves no choice made. Saving must then be
		// refused until one is chosen.
		PBGlobal.getGlobal().getCurUser().setIsMan(null);
		sex = start(ActivityMyModifySex.class);
		click(sex, R.id.right_btn_layout);
		assertTrue(toasted("请选择一个性别"));
		click(sex, R.id.male);
		assertTrue(sex.findViewById(R.id.male).isSelected());
		click(sex, R.id.right_btn_layout);
		assertTrue(waitFor(sex::isFinishing));
		// Male is stored on the server as sex 1, and the global user's getIsMan turns true.
		assertEquals(1, serverUser(2).getInt("sex"));
		assertTrue(PBGlobal.getGlobal().getCurUser().getIsMan());
	}

	// ---- account -------------------------------------------------------------------------

	@Test
	public void emailAndNicknameEditsRefuseEmptyAndReachTheServer() throws Exception {
		login(1);
		ActivityMySetting set = start(ActivityMySetting.class);
		click(set, R.id.account);
		ActivityAccount account = follow(ActivityAccount.class);
		assertEquals("13800000001", text(account, R.id.phone));
		click(account, R.id.email_layout);
		Intent toEdit = nextStarted();
		ActivityMyEditFix edit = start(ActivityMyEditFix.class, toEdit);
		assertEquals("xiaoming@mail.example", text(edit, R.id.edittext));
		// An emptied field must be refused with a toast before anything is sent.
		type(edit, R.id.edittext, "");
		click(edit, R.id.right_btn_layout);
		assertTrue(toasted("修改内容不能为空"));
		type(edit, R.id.edittext, "ming@mail.example");
		click(edit, R.id.right_btn_layout);
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("ming@mail.example", serverUser(1).getString("email"));
		shadowOf(account).receiveResult(toEdit, Activity.RESULT_OK, null);
		assertEquals("ming@mail.example", text(account, R.id.email));

		click(account, R.id.account_layout);
		toEdit = nextStarted();
		assertEquals("NICKNAME", toEdit.getStringExtra("type"));
		edit = start(ActivityMyEditFix.class, toEdit);
		type(edit, R.id.edittext, "明明");
		click(edit, R.id.right_btn_layout);
		assertTrue(waitFor(edit::isFinishing));
		assertEquals("明明", serverUser(1).getString("nickname"));
		shadowOf(account).receiveResult(toEdit, Activity.RESULT_OK, null);
		// The nickname is shown in the view with id acount.
		assertEquals("明明", text(account, R.id.acount));
	}

	@Test
	public void passwordChangeChecksOldPasswordAndMatchingNewOnes() throws Exception {
		// The checks run in a fixed order: empty password, empty confirmation, wrong old password
		// (000000 against the stored 654321), then new passwords that differ. Only the last try
		// saves.
		login(2);
		ActivityAccount account = start(ActivityAccount.class);
		click(account, R.id.modify_pass_layout);
		ActivityMyModifyPass pass = follow(ActivityMyModifyPass.class);
		click(pass, R.id.right_btn_layout);
		assertTrue(toasted("密码不能为空"));
		type(pass, R.id.oldpass, "000000");
		type(pass, R.id.password1, "abcdef");
		click(pass, R.id.right_btn_layout);
		assertTrue(toasted("确认密码不能为空"));
		type(pass, R.id.password2, "abcdef");
		click(pass, R.id.right_btn_layout);
		assertTrue(toasted("原密码错误"));
		type(pass, R.id.oldpass, "654321");
		type(pass, R.id.password2, "abcxyz");
		click(pass, R.id.right_btn_layout);
		assertTrue(toasted("两次输入的密码不一致"));
		// None of the refused tries changed the server's password.
		assertEquals("654321", serverUser(2).getString("password"));
		type(pass, R.id.password2, "abcdef");
		click(pass, R.id.right_btn_layout);
		assertTrue(toasted("修改密码成功"));
		assertTrue(pass.isFinishing());
		assertEquals("abcdef", serverUser(2).getString("password"));
		// A successful change updates both the server row and the global user.
		assertEquals("abcdef", PBGlobal.getGlobal().getCurUser().getPassword());
	}

	// ---- VIP, about, feedback, weixin daily -----------------------------------------------

	@Test
	public void vipActivationRefusesEmptyAndEveryCode() throws Exception {
		// An empty code is refused with a toast, and the sample code is rejected as invalid. The
		// screen stays open and the member stays non-VIP locally and on the server.
		login(1);
		ActivityMySetting set = start(ActivityMySetting.class);
		click(set, R.id.activate_vip);
		ActivityActiveVip vip = follow(ActivityActiveVip.class);
		click(vip, R.id.active);
		assertTrue(toasted("激活码不能为空"));
		type(vip, R.id.active_code, "XY2016-VIP-0001");
		click(vip, R.id.active);
		assertTrue(toasted("激活码无效"));
		assertFalse(vip.isFinishing());
		assertFalse(PBGlobal.getGlobal().getCurUser().isVip());
		assertEquals("NO", serverUser(1).getString("vip"));
	}

	@Test
	public void aboutUsShowsTheServerTextAndFeedbackIsStored() throws Exception {
		login(1);
		ActivityMySetting set = start(ActivityMySetting.class);
		click(set, R.id.about_us);
		ActivityAboutUs about = follow(ActivityAboutUs.class);
		JSONObject a = server.data.getJSONObject("aboutus");
		// The text arrives after a request, so the test waits until the content equals the
		// server's description.
		assertTrue(waitFor(() -> text(about, R.id.about_us_content).equals(a.optString("description"))));
		assertEquals(a.getString("title"), text(about, R.id.about_us_title));

		// The settings screen is still alive, so its feedback row can be clicked after the about
		// screen.
		click(set, R.id.feedback_request);
		ActivityFeedback fb = follow(ActivityFeedback.class);
		click(fb, R.id.right_btn_layout);
		assertTrue(toasted("反馈内容不能为空"));
		type(fb, R.id.content, "希望多一些水彩课程");
		click(fb, R.id.right_btn_layout);
		assertTrue(toasted("反馈成功"));
		assertTrue(fb.isFinishing());
		JSONArray all = server.data.getJSONArray("feedback");
		// New feedback is appended, so the last row is the one just sent, stored with member_id 1.
		JSONObject last = all.getJSONObject(all.length() - 1);
		assertEquals("希望多一些水彩课程", last.getString("content"));
		assertEquals(1, last.getInt("member_id"));

		ActivityWeixinDaily daily = start(ActivityWeixinDaily.class);
		assertEquals(daily.getString(R.string.weixin_daily), text(daily, R.id.topbar_title_txt));
		click(daily, R.id.back_layout);
		assertTrue(daily.isFinishing());
	}

	// ---- my study ------------------------------------------------------------------------

	@Test
	public void studyPageCountsAndOpensBillsCollectionsAndRecords() throws Exception {
		login(1);
		JSONObject lesson = server.data.getJSONArray("lessons").getJSONObject(0);
		// inLesson is the first video of the first lesson.
		int inLesson = lesson.getJSONArray("videos").getJSONObject(0).getInt("account_id");
		int solo = 0;
		JSONArray videos = server.data.getJSONArray("videos");
		// Walking backwards leaves solo as the lowest-index video that belongs to no lesson, or 0
		// if every video is in a lesson.
		for (int i = videos.length() - 1; i >= 0; i--) {
			int id = videos.getJSONObject(i).getInt("account_id");
			boolean inAny = false;
			for (int j = 0; j < server.data.getJSONArray("lessons").length(); j++) {
				inAny |= find(server.data.getJSONArray("lessons").getJSONObject(j).getJSONArray("videos"), "account_id", id) != null;
			}
			solo = inAny ? solo : id;
		}
		assertEquals(200, post("user/collect", new JSONObject().put("member_id", 1).put("account_id", solo)
				.put("operationCode", "COLLECT_CODE")).getInt("code"));
		// A play three days ago, and one now as the video screen records it.
		long now = System.currentTimeMillis() / 1000;
		// Study times are in seconds. The row 3 × 86400 seconds before now falls into a separate
		// day group from the play recorded through learn/record.
		server.data.getJSONArray("records").put(new JSONObject().put("member_id", 1).put("account_id", solo).put("time", now - 3 * 86400));
		assertEquals(200, post("learn/record", new JSONObject().put("member_id", 1).put("account_id", inLesson)).getInt("code"));

		ActivityMain main = openMyTab();
		// Two plays give a record count of "2". The collected solo video gives "1", and no
		// downloads exist yet.
		assertTrue(waitFor(() -> text(main, R.id.study_record_num).equals("2")));
		assertEquals("1", text(main, R.id.video_collection_num));
		assertEquals("0", text(main, R.id.downloaded_num));
		ListView bills = (ListView) main.findViewById(R.id.listview);
		tapRow(bills, 0);
		Intent bill = nextStarted();
		assertEquals("com.telbetro.xueyi.ui.study.ActivityClassBillDetail", bill.getComponent().getClassName());
		assertEquals(lesson.getInt("lessonId"), bill.getIntExtra("lessonId", 0));
		// The bill row opens the lesson's detail with isMyClassBill set.
		assertTrue(bill.getBooleanExtra("isMyClassBill", false));
		assertEquals(1, bills.getAdapter().getCount());

		click(main, R.id.video_collection_layout);
		ActivityVideoCollect collect = follow(ActivityVideoCollect.class);
		tapRow((ListView) collect.findViewById(R.id.listview), 0);
		assertEquals(solo, videoOf(nextStarted()).getAccountId());

		click(main, R.id.study_record_layout);
		ActivityStudyRecord records = follow(ActivityStudyRecord.class);
		ListView list = (ListView) records.findViewById(R.id.listview);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// Four rows: two day headers, today's first, each followed by its play.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(DateUtils.getDateToString(now), ((EntryGroup) list.getAdapter().getItem(0)).getGroupName());
		tapRow(list, 0);
		// A header row starts nothing.
		assertNull(nextStarted());
		tapRow(list, 1);
		Intent play = nextStarted();
		assertEquals(inLesson, videoOf(play).getAccountId());
		// The lesson video opens with isCanCollect false, while the solo video (row 3) can be
		// collected.
		assertFalse(play.getBooleanExtra("isCanCollect", true));
		tapRow(list, 3);
		play = nextStarted();
		assertEquals(solo, videoOf(play).getAccountId());
		assertTrue(play.getBooleanExtra("isCanCollect", false));
		// Loading more finds no further data, so the list keeps its 4 rows.
		records.onLoadMore((PullToRefreshLayout) records.findViewById(R.id.refresh_view));
		assertTrue(toasted(records.getString(R.string.no_more_data)));
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void downloadsOpenFinishedRestartFailedAndDelete() throws Exception {
		VideoDownloadMo done = new VideoDownloadMo("a1_1", "已下载", "", 11);
		done.setDownStatus(VideoDownloadMo.DOWNLOADED_STATUS);
		VideoDownloadDAO.addOrUpdate(done);
		VideoDownloadMo failed = new VideoDownloadMo("b2_2", "下载失败", "", 12);
		failed.setDownStatus(VideoDownloadMo.DOWNLOAD_FAILE_STATUS);
		VideoDownloadDAO.addOrUpdate(failed);
		VideosDownloadManage.getManager().addVideoDownloader("c3_3", "", "下载中", 13);
		// Index 2 is taken as the downloader just added, and stopping it leaves it unfinished.
		VideosDownloadManage.getManager().getAllDownloaders().get(2).stopDownload();
		login(1);
		ActivityMain main = openMyTab();
		// The count includes every state: finished, failed and stopped.
		assertEquals("3", text(main, R.id.downloaded_num));
		click(main, R.id.downloaded_layout);
		ActivityDownload dl = follow(ActivityDownload.class);
		ListView list = (ListView) dl.findViewById(R.id.listview);
		tapRow(list, 0);
		Intent play = nextStarted();
		assertEquals("a1_1", videoOf(play).getVid());
		// The finished row opens the player with isCanDownload false.
		assertFalse(play.getBooleanExtra("isCanDownload", true));
		tapRow(list, 2);
		// The stopped row only gives a toast.
		assertTrue(toasted("该视频尚未下载完成"));
		tapRow(list, 1);
		// Tapping the failed row restarts it, and the test waits for that downloader to finish.
		assertTrue(waitFor(VideosDownloadManage.getManager().getAllDownloaders().get(1)::isFinishDownload));

		View row = list.getAdapter().getView(0, null, list);
		// The long-click listener is called directly, and the dialog's left button confirms the
		// delete.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		dialogWith("是否删除该视频？").findViewById(R.id.leftBtn).performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(VideosDownloadManage.getManager().isAlreadyDownload("a1_1"));
	}

	// ---- my images -----------------------------------------------------------------------

	@Test
	public void myImagesGroupCollectedImagesAndReloadOnCollect() throws Exception {
		login(1);
		JSONArray images = server.data.getJSONArray("images");
		JSONObject first = images.getJSONObject(0), second = null;
		// second keeps the first later image in the same category as the first image.
		for (int i = 1; i < images.length(); i++) {
			second = second == null && images.getJSONObject(i).getInt("imgCategoryId") == first.getInt("imgCategoryId")
					? images.getJSONObject(i) : second;
		}
		post("user/collect", new JSONObject().put("member_id", 1).put("imgId", first.getInt("imgId")).put("operationCode", "COLLECT_CODE"));
		ActivityMain main = openMyTab();
		((ViewPager) main.findViewById(R.id.my_pager)).setCurrentItem(1);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1));
		String title = find(server.data.getJSONArray("imgCategories"), "imgCategoryId", first.getInt("imgCategoryId"))
				.getString("imgCategoryTitle");
		// Each grid entry is a category title followed by its count of collected images, here (1).
		assertEquals(title + "(1)", ((Entry) grid.getAdapter().getItem(0)).getName());

		post("user/collect", new JSONObject().put("member_id", 1).put("imgId", second.getInt("imgId")).put("operationCode", "COLLECT_CODE"));
		// This broadcast makes the page reload, and the count becomes (2).
		main.sendBroadcast(new Intent("com.telbetro.xueyi.update.collect"));
		assertTrue(waitFor(() -> ((Entry) grid.getAdapter().getItem(0)).getName().equals(title + "(2)")));
		tapRow(grid, 0);
		Intent group = nextStarted();
		assertEquals("com.telbetro.xueyi.ui.paint.ActivityMyPaintGroup", group.getComponent().getClassName());
		assertEquals(first.getInt("imgCategoryId"), group.getIntExtra("imgCategoryId", 0));
		assertTrue(group.getBooleanExtra("isMyImage", false));
	}

	// ---- messages ------------------------------------------------------------------------

	@Test
	public void messagesListOthersPraisesOfTheMembersComments() throws Exception {
		// Member 1 comments on a lesson and on an image. Member 2 praises both comments, and
		// member 1 also praises its own lesson comment.
		int lessonId = server.data.getJSONArray("lessons").getJSONObject(0).getInt("lessonId");
		int imgId = server.data.getJSONArray("images").getJSONObject(0).getInt("imgId");
		int onLesson = post("user/tocomment", new JSONObject().put("member_id", 1).put("lessonId", lessonId).put("content", "好课"))
				.getJSONObject("data").getInt("comment_id");
		int onImage = post("user/tocomment", new JSONObject().put("member_id", 1).put("imgId", imgId).put("content", "好画"))
				.getJSONObject("data").getInt("comment_id");
		post("user/praise", new JSONObject().put("member_id", 2).put("comment_id", onLesson));
		post("user/praise", new JSONObject().put("member_id", 1).put("comment_id", onLesson));
		post("user/praise", new JSONObject().put("member_id", 2).put("comment_id", onImage));
		login(1);
		ActivityMain main = openMyTab();
		click(main, R.id.comment_msg);
		ActivityMyMessage messages = follow(ActivityMyMessage.class);
		ListView list = (ListView) messages.findViewById(R.id.listview);
		// Two rows show that member 1's praise of its own comment is not listed.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		// Row 0 is the image praise and row 1 the lesson praise.
		View image = list.getAdapter().getView(0, null, list), lesson = list.getAdapter().getView(1, null, list);
		assertEquals("小红", ((TextView) lesson.findViewById(R.id.item_text)).getText().toString());
		// The lesson row uses the class bill icon. The image row shows the loading drawable in
		// place of the picture.
		assertEquals(R.drawable.class_bill_ic, shadowOf(((ImageView) lesson.findViewById(R.id.item_ic)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.material_loading, shadowOf(((ImageView) image.findViewById(R.id.item_ic)).getDrawable()).getCreatedFromResId());
	}

	// ---- coins ---------------------------------------------------------------------------

	@Test
	public void coinsShowBalanceRechargeAndTheRecordsTheServerHolds() throws Exception {
		login(1);
		ActivityMySetting set = start(ActivityMySetting.class);
		click(set, R.id.gold);
		ActivityGold gold = follow(ActivityGold.class);
		assertEquals("0.0金币", text(gold, R.id.gold_num));
		click(gold, R.id.recharge);
		assertEquals(ActivityRecharge.class.getName(), nextStarted().getComponent().getClassName());
		// paidBefore counts member 1's paid recharges, and spentBefore counts all of member 1's
		// consume rows.
		int paidBefore = count("recharges", "paid"), spentBefore = count("consumes", "member_id");
		// Two orders are made, and only the 10 yuan one is marked paid.
		String paid = post("user/recharge", new JSONObject().put("member_id", 1).put("money", "10")).getJSONObject("data").getString("rechargeId");
		post("user/recharge", new JSONObject().put("member_id", 1).put("money", "30"));
		PaymentApi.markPaid(server, paid);

		click(gold, R.id.recharge_record_layout);
		ActivityRechargeRecord rr = follow(ActivityRechargeRecord.class);
		ListView list = (ListView) rr.findViewById(R.id.rechargerecord);
		// Page 1 holds at most 10 rows, so the expected count is min(10, paidBefore + 1).
		assertTrue(waitFor(() -> list.getAdapter().getCount() == Math.min(10, paidBefore + 1)));
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("10.00元"));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The unpaid 30 yuan order must appear on no row.
			assertFalse(texts(list.getAdapter().getView(i, null, list)).contains("30.00元"));
		}

		JSONArray images = server.data.getJSONArray("images");
		JSONObject img = null;
		// Walking backwards leaves img as the lowest-index image with a coin price above 0.
		for (int i = images.length() - 1; i >= 0; i--) {
			img = images.getJSONObject(i).optInt("imgCoin") > 0 ? images.getJSONObject(i) : img;
		}
		assertEquals(200, post("paint/downloadImg", new JSONObject().put("member_id", 1).put("imgId", img.getInt("imgId"))
				.put("payPassword", "123456")).getInt("code"));
		click(gold, R.id.purchase_history_layout);
		ActivityRecordsOfConsumption spent = follow(ActivityRecordsOfConsumption.class);
		ListView records = (ListView) spent.findViewById(R.id.records);
		// As with recharges, the spending page expects min(10, spentBefore + 1) rows, and its
		// first row shows the image's price in coins.
		assertTrue(waitFor(() -> records.getAdapter().getCount() == Math.min(10, spentBefore + 1)));
		assertTrue(texts(records.getAdapter().getView(0, null, records)).contains(img.getInt("imgCoin") + "金币"));
	}
}
