/*
 * Drives the older account screens (password recovery, profile edits, avatar upload, member card,
 * feedback and about) through Robolectric against the local test server. Each test types into
 * fields and clicks buttons by resource id. It first checks the refusals that appear as toasts. It
 * then checks each successful write twice: in the server's data, read back with row, and in the
 * shared preferences the app caches. Replies arrive off the UI thread, so results are polled with
 * waitFor rather than asserted right after the click.
 */
package com.telbetro.xueyi.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.view.WiperSwitch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

/** The older version's account screens: password recovery, profile, card, feedback, about. */
public class OldAccountTest extends OldPersonTest {

	@Test
	public void passwordIsFoundBackByAnSmsCodeAndSetAnew() throws Exception {
		FindPWBackActivity find = start(FindPWBackActivity.class);
		type(find, R.id.edt_findpw_user, "xiaohong");
		type(find, R.id.edt_findpw_phonenum, "1380000");
		// "1380000" has only seven digits, so the phone check refuses it with the resource toast.
		click(find, R.id.btn_findpw_get_identify_code);
		assertEquals(str(R.string.err_null_phone_ture), lastToast());
		// An eleven-digit number passes the format check but belongs to no match for this user, so
		// the refusal comes from the server's toast.
		type(find, R.id.edt_findpw_phonenum, "13800000001");
		click(find, R.id.btn_findpw_get_identify_code);
		assertTrue(toasted("用户名与手机号不匹配"));
		type(find, R.id.edt_findpw_phonenum, "13800000002");
		click(find, R.id.btn_findpw_get_identify_code);
		// The server keeps each sent code under its phone number in smsCodes, so the test reads
		// the real code from there once the request has landed.
		JSONObject codes = server.data.getJSONObject("smsCodes");
		assertTrue(waitFor(() -> codes.has("13800000002")));
		// "1" is not the sent code, so submit is refused before any screen change.
		type(find, R.id.edt_findpw_code, "1");
		click(find, R.id.btn_findpw_submit);
		assertTrue(toasted("验证码错误"));
		type(find, R.id.edt_findpw_code, codes.get("13800000002").toString());
		click(find, R.id.btn_findpw_submit);

		// The right code leads on to the password screen, carrying the id of the user matched by
		// name and phone, which is "2".
		AlterPasswordActivity alter = follow(AlterPasswordActivity.class);
		assertEquals("2", alter.getIntent().getStringExtra("member_id"));
		click(alter, R.id.btn_alterpw_submit);
		assertEquals(str(R.string.err_null_new_pw), lastToast());
		type(alter, R.id.edt_alterpw_newpw, "abc123");
		type(alter, R.id.edt_alterpw_newpw_again, "abc124");
		click(alter, R.id.btn_alterpw_submit);
		// A mismatched confirmation also empties the first field, which is why the next step types
		// both fields again.
		assertEquals(str(R.string.err_password_not_equal), lastToast());
		assertEquals("", text(alter, R.id.edt_alterpw_newpw));
		type(alter, R.id.edt_alterpw_newpw, "abc123");
		type(alter, R.id.edt_alterpw_newpw_again, "abc123");
		click(alter, R.id.btn_alterpw_submit);
		// Success finishes the screen and writes the new password both to the server row and to
		// the cached c_password.
		assertTrue(waitFor(alter::isFinishing));
		assertEquals("abc123", row("users", "id", "2").getString("password"));
		assertEquals("abc123", prefs().getSp().getString("c_password", null));
	}

	@Test
	public void aRefusedPasswordChangeCanBeSentAgain() {
		// Member 99 has no user row, so every submit is refused; the second round shows the button
		// still sends after a refusal, and resetting toasts lets each round see its own toast.
		AlterPasswordActivity alter = start(AlterPasswordActivity.class, intent(AlterPasswordActivity.class, "member_id", "99"));
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			type(alter, R.id.edt_alterpw_newpw, "abc123");
			type(alter, R.id.edt_alterpw_newpw_again, "abc123");
			click(alter, R.id.btn_alterpw_submit);
			assertTrue(toasted("修改密码失败"));
		}
	}

	@Test
	public void profileFieldsAreEditedWithTheirChecks() throws Exception {
		// The screen reads its fields from these preferences, so sex "0" shows as tv_nv.
		loggedIn("2", "xiaohong", "0");
		prefs().updateSp("c_nickname", "小红");
		prefs().updateSp("c_phone", "13800000002");
		prefs().updateSp("c_sex", "0");
		ActivityController<PersonInfoActivity> c = build(PersonInfoActivity.class).setup();
		PersonInfoActivity info = c.get();
		assertEquals("小红", text(info, R.id.tv_person_info_nickname));
		assertEquals(str(R.string.tv_nv), text(info, R.id.tv_person_info_sex));

		click(info, R.id.ll_person_info_phone);
		PersonInfoAlterActivity phone = follow(PersonInfoAlterActivity.class);
		// The phone editor opens with the cached number; "12345" then fails the phone format
		// check.
		assertEquals("13800000002", text(phone, R.id.edt_info_alter));
		type(phone, R.id.edt_info_alter, "12345");
		click(phone, R.id.tv_info_finish);
		assertEquals(str(R.string.toast_phone_error), lastToast());
		type(phone, R.id.edt_info_alter, "13900000002");
		click(phone, R.id.tv_info_finish);
		assertTrue(waitFor(phone::isFinishing));
		assertEquals("13900000002", row("users", "id", "2").getString("mobile"));

		click(info, R.id.ll_person_info_sex);
		PersonInfoAlterActivity sex = follow(PersonInfoAlterActivity.class);
		// Picking re_sex_nan saves at once and finishes with no finish button, storing sex 1 on
		// the server.
		click(sex, R.id.re_sex_nan);
		assertTrue(waitFor(sex::isFinishing));
		assertEquals(1, row("users", "id", "2").getInt("sex"));
		// Pausing and resuming makes the profile show the values just saved by the two editor
		// screens.
		c.pause().resume();
		assertEquals("13900000002", text(info, R.id.tv_person_info_phone));
		assertEquals(str(R.string.tv_nan), text(info, R.id.tv_person_info_sex));
	}

	@Test
	public void galleryLeftWithoutAPictureStartsNoCrop() {
		loggedIn("2", "xiaohong", "0");
		PersonInfoActivity info = start(PersonInfoActivity.class);
		click(info, R.id.re_person_info_icon);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alter_pic_photo).performClick();
		// Cancelling the gallery pick returns no picture, so no crop intent must follow it.
		shadowOf(info).receiveResult(nextStarted(), Activity.RESULT_CANCELED, new Intent());
		assertNull(nextStarted());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
		loggedIn("2", "xiaohong", "0");
		PersonInfoActivity info = start(PersonInfoActivity.class);
		click(info, R.id.re_person_info_icon);
		Dialog pick = ShadowDialog.getLatestDialog();
		pick.findViewById(R.id.btn_alter_pic_photo).performClick();
		Intent gallery = nextStarted();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The picked file is a copy of a served PNG, so the crop and the upload work on real image
		// bytes.
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(java.nio.file.Files.readAllBytes(new File("stubs/server/files/work/w_1.png").toPath()));
		}
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// An OK crop result with an empty intent is enough to start the upload.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

		// After upload, m_logo becomes the member image base plus the server's new imageUrl; the
		// URL must be readable, and m_logo_path must name a local file.
		assertTrue(waitFor(() -> prefs().getSp().getString("m_logo", "").startsWith(str(R.string.app_image_member))));
		String logo = prefs().getSp().getString("m_logo", "");
		assertEquals(logo, str(R.string.app_image_member) + row("users", "id", "2").getString("imageUrl"));
		assertTrue(new URL(logo).openStream().read() >= 0);
		assertTrue(new File(prefs().getSp().getString("m_logo_path", "")).isFile());
	}

	@Test
	public void cardIsSwitchedOnAndItsSummarySaved() throws Exception {
		loggedIn("2", "xiaohong", "0");
		PersonCardActivity card = start(PersonCardActivity.class);
		((WiperSwitch) card.findViewById(R.id.switchbtn)).performClick();
		// One switch click opens the card; the flag must reach both c_isopen and the server's
		// isOpen.
		assertTrue(waitFor(() -> prefs().getSp().getInt("c_isopen", 0) == 1));
		assertEquals(1, row("users", "id", "2").getInt("isOpen"));
		click(card, R.id.tv_info_finish);
		// An empty summary is refused before any request.
		assertEquals("请输入简介！", lastToast());
		type(card, R.id.edittext, "擅长水彩风景");
		click(card, R.id.tv_info_finish);
		assertTrue(waitFor(card::isFinishing));
		assertEquals("擅长水彩风景", row("users", "id", "2").getString("card"));
		assertEquals("擅长水彩风景", prefs().getSp().getString("c_summary", null));
	}

	@Test
	public void aCardSwitchedOnAndOffBeforeTheReplyEndsOffOnTheServerToo() throws Exception {
		loggedIn("2", "xiaohong", "0");
		PersonCardActivity card = start(PersonCardActivity.class);
		WiperSwitch open = (WiperSwitch) card.findViewById(R.id.switchbtn);
		JSONObject user = row("users", "id", "2");
		open.performClick();
		open.performClick();
		// Two clicks before the first reply; waiting until the server shows 0 and cardAsyncTask is
		// cleared proves the later click wins on both sides.
		assertTrue(waitFor(() -> user.optInt("isOpen", 1) == 0 && ReflectionHelpers.getField(card, "cardAsyncTask") == null));
		assertEquals(0, prefs().getSp().getInt("c_isopen", 1));
	}

	@Test
	public void feedbackIsRefusedEmptyAndSentWithText() throws Exception {
		loggedIn("1", "xiaoming", "0");
		FeedbackActivity fb = start(FeedbackActivity.class);
		click(fb, R.id.btn_feedback_submit);
		assertEquals(str(R.string.err_null_feedback), lastToast());
		type(fb, R.id.txt_feedback_advice, "希望多一些水彩课程");
		click(fb, R.id.btn_feedback_submit);
		assertTrue(toasted("感谢您的反馈，我们会尽快处理"));
		// A sent feedback clears the box and adds a row holding its text.
		assertEquals("", text(fb, R.id.txt_feedback_advice));
		assertNotNull(row("feedback", "content", "希望多一些水彩课程"));
	}

	@Test
	public void feedbackThatGetsNoReplyStaysTyped() throws Exception {
		loggedIn("1", "xiaoming", "0");
		FeedbackActivity fb = start(FeedbackActivity.class);
		type(fb, R.id.txt_feedback_advice, "希望多一些水彩课程");
		// A handler that returns null leaves memberFeedback without a reply, so the network error
		// shows and the text stays for another try.
		server.old("memberFeedback", q -> null);
		click(fb, R.id.btn_feedback_submit);
		assertTrue(toasted(str(R.string.err_net_link)));
		assertEquals("希望多一些水彩课程", text(fb, R.id.txt_feedback_advice));
	}

	@Test
	public void aboutShowsTheServersTextWithItsImagesOnTheServer() {
		AboutActivity about = start(AboutActivity.class);
		WebView wv = (WebView) about.findViewById(R.id.wv_about);
		// The page is loaded with loadDataWithBaseURL after an asynchronous fetch, so the test
		// polls for the first load.
		assertTrue(waitFor(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null));
		String page = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("学艺是学习绘画的平台"));
		// The image is referred to by a full address in the server's upload folder.
		assertTrue(page.contains("http://www.app.example/upload/webfile/about.png"));
	}
}
