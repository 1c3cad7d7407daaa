/*
 * Tests the older person center and the screens it opens: log in, registration, settings,
 * collections and local watch history. A guest center shows prizes and sends rows that need a
 * member to LoginActivity. The tag extra on that intent decides where a successful log in goes.
 * Logged-in state lives in shared preferences such as isLogin and c_id, and logging out clears
 * them and returns to log in with tag "0". The settings menu is a PopupWindow, not an activity, so
 * it is reached through popup.
 */
package com.telbetro.xueyi.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.activity.LoginActivity;
import com.telbetro.xueyi.activity.RegisterActivity;
import com.telbetro.xueyi.activity.picture.PictureInfoActivity;
import com.telbetro.xueyi.activity.video.VideoDesActivity;
import com.telbetro.xueyi.db.XueYiDao;
import com.telbetro.xueyi.entity.RewardsUnit;
import com.telbetro.xueyi.widget.TencentLogin;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older person center with its log in and registration, settings, collections and watch history. */
public class OldCenterTest extends OldPersonTest {

	static {
		resetOnEachTest("com.telbetro.xueyi.activity.person.PersonCenterActivity", "instance");
	}

	/**
	 * Fills both fields and presses log in; the outcome is checked by the caller through toasts,
	 * started intents or preferences.
	 */
	static void logIn(LoginActivity login, String user, String password) {
		type(login, R.id.edt_login_user, user);
		type(login, R.id.edt_login_password, password);
		click(login, R.id.btn_login_login);
	}

	/**
	 * Takes the latest popup window shown anywhere in the application, which here is the center's
	 * settings menu.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void guestCenterShowsThePrizesAndRowsAskForALogin() throws Exception {
		PersonCenterActivity center = start(PersonCenterActivity.class);
		assertEquals(str(R.string.tv_not_login), text(center, R.id.txt_person_center_username));
		// The prize lines fill in after a server reply, so the first one is polled and the second
		// can then be read directly.
		assertTrue(waitFor(() -> "一等奖：水彩颜料一套".equals(text(center, R.id.tv_person_card_first))));
		assertEquals("一等奖：专业素描套装", text(center, R.id.tv_person_circle_first));

		// Both about rows pass the act_content of the lottery row of their type; the watch record
		// opens without a log in.
		click(center, R.id.ll_person_center_guaguaka_about);
		assertEquals(row("lotteries", "type", "scratch_card").getString("act_content"), awaitStarted().getStringExtra("about"));
		click(center, R.id.ll_person_center_circle_about);
		assertEquals(row("lotteries", "type", "big_wheel").getString("act_content"), awaitStarted().getStringExtra("about"));
		click(center, R.id.ll_person_center_watch_record);
		assertEquals(MyRecordActivity.class.getName(), awaitStarted().getComponent().getClassName());
		click(center, R.id.ll_person_center_mycollect);
		Intent login = awaitStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Collections need a member, so a guest is sent to log in with tag "6"; the next test
		// shows that tag leads to MyCollectActivity.
		assertEquals("6", login.getStringExtra("tag"));

		click(center, R.id.btn_person_center_setting);
		popup().getContentView().findViewById(R.id.txt_setting_about).performClick();
		assertEquals(AboutActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void loginRefusesThenKeepsTheMemberAndGoesWhereTheTagSays() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "tag", "6"));
		// Empty fields are refused locally; a wrong password is refused by the server and also
		// clears the user name.
		click(login, R.id.btn_login_login);
		assertTrue(toasted("用户名和密码不能为空"));
		logIn(login, "xiaoming", "wrong");
		assertTrue(toasted("用户名或密码错误"));
		assertEquals("", text(login, R.id.edt_login_user));
		logIn(login, "xiaoming", "123456");
		// With tag "6" a successful log in opens collections and finishes the login screen.
		assertEquals(MyCollectActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(prefs().getSp().getBoolean("isLogin", false));
		assertEquals("1", prefs().getSp().getString("c_id", null));
		assertEquals("0", prefs().getSp().getString("c_teacher_id", null));
		// The push alias is set to the member id.
		assertEquals("1", JPushInterface.alias);
	}

	@Test
	public void headerLoginFetchesTheProfileAndOpensIt() throws Exception {
		PersonCenterActivity center = start(PersonCenterActivity.class);
		click(center, R.id.txt_person_center_username);
		LoginActivity login = follow(LoginActivity.class);
		logIn(login, "liming", "888888");
		PersonInfoActivity info = follow(PersonInfoActivity.class);
		assertEquals("李明老师", text(info, R.id.tv_person_info_nickname));
		assertEquals("liming", text(info, R.id.txt_person_info_name));
		// A teacher account stores c_teacher_id "1", where a student stores "0".
		assertEquals("1", prefs().getSp().getString("c_teacher_id", null));

		PersonCenterActivity again = start(PersonCenterActivity.class);
		assertEquals("liming", text(again, R.id.txt_person_center_username));
		// For a teacher the center's type line shows mypingjuan.
		assertEquals(str(R.string.mypingjuan), text(again, R.id.tv_type));
		// The server row is changed after log in, so c_school can only hold the new school if
		// tapping the icon fetches the profile again.
		row("users", "id", "3").put("school", "清华美院");
		click(again, R.id.ll_person_center_icon);
		Intent profile = awaitStarted();
		assertEquals(PersonInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("清华美院", prefs().getSp().getString("c_school", null));
	}

	@Test
	public void loggedInCenterOpensEachRowsScreenWithItsActivity() throws Exception {
		loggedIn("1", "xiaoming", "0");
		PersonCenterActivity center = start(PersonCenterActivity.class);
		// Waiting for the prizes lets the lottery rows below find their reward data.
		assertTrue(waitFor(() -> text(center, R.id.tv_person_card_first).length() > 0));
		int[] rows = { R.id.ll_person_center_mycollect, R.id.ll_person_center_message_feedback,
				R.id.ll_person_center_business_cooperation, R.id.ll_person_center_pay };
		// screens is paired with rows by index, each tap expected to open the class at the same
		// position.
		Class<?>[] screens = { MyCollectActivity.class, FeedbackActivity.class, WorksActivity.class, MyAccountActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(center, rows[i]);
			assertEquals(screens[i].getName(), awaitStarted().getComponent().getClassName());
		}
		click(center, R.id.ll_person_center_guaguaka);
		// The scratch card row passes the reward with act_id "2", and the wheel the one with
		// act_id "1".
		assertEquals("2", ((RewardsUnit) awaitStarted().getSerializableExtra("rewards")).getAct_id());
		click(center, R.id.ll_person_center_circle_details);
		Intent wheel = awaitStarted();
		assertEquals(CircleActivity.class.getName(), wheel.getComponent().getClassName());
		assertEquals("1", ((RewardsUnit) wheel.getSerializableExtra("rewards")).getAct_id());

		click(center, R.id.btn_person_center_setting);
		popup().getContentView().findViewById(R.id.txt_setting_exit).performClick();
		Intent login = awaitStarted();
		// Exit returns to log in with tag "0", removes c_id and finishes the center.
		assertEquals("0", login.getStringExtra("tag"));
		assertFalse(prefs().getSp().contains("c_id"));
		assertTrue(center.isFinishing());
	}

	@Test
	public void qqLoginGoesThroughTheQqStandIn() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "tag", "0"));
		click(login, R.id.btn_login_qq);
		// The first tap signs in; the second tap on the same button signs out.
		assertTrue(TencentLogin.mQQAuth.isSessionValid());
		click(login, R.id.btn_login_qq);
		assertFalse(TencentLogin.mQQAuth.isSessionValid());
	}

	@Test
	public void weiboLoginCompletesTheSignOnAndSavesItsToken() {
		LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class, "tag", "0"));
		click(login, R.id.btn_login_xinlang);
		assertEquals(str(R.string.weibosdk_demo_toast_auth_success), lastToast());
		// A successful sign-on stores a 32-character access token in the com_weibo_sdk_android
		// preferences.
		assertEquals(32, login.getSharedPreferences("com_weibo_sdk_android", 0).getString("access_token", "").length());
	}

	@Test
	public void registrationChecksTheFormTakesTheSmsCodeAndLeadsToLogin() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class);
		// An empty form is refused on the user name first.
		click(reg, R.id.btn_register_submit);
		assertEquals(str(R.string.err_null_user), lastToast());
		type(reg, R.id.edt_register_user, "xiaogang");
		type(reg, R.id.edt_register_password, "pw2015");
		// The birthday field must hold an email; plain text is refused with err_wrong_birthday,
		// and the email later lands in the user's email column.
		type(reg, R.id.edt_register_birthday, "xiaogang");
		click(reg, R.id.btn_register_submit);
		assertEquals(str(R.string.err_wrong_birthday), lastToast());
		type(reg, R.id.edt_register_birthday, "xiaogang@mail.example");
		type(reg, R.id.edt_register_school, "美术附中");
		type(reg, R.id.edt_register_nickname, "小刚");
		type(reg, R.id.edt_register_phonenum, "13800000009");
		type(reg, R.id.edt_register_identify_code, "1");
		type(reg, R.id.edt_register_password_sure, "pw2016");
		click(reg, R.id.btn_register_submit);
		// The password match is checked before the code, and the code "1" is then refused by the
		// server.
		assertEquals(str(R.string.err_password_not_equal), lastToast());
		type(reg, R.id.edt_register_password, "pw2015");
		type(reg, R.id.edt_register_password_sure, "pw2015");
		click(reg, R.id.btn_register_submit);
		assertTrue(toasted("验证码错误"));

		click(reg, R.id.btn_register_get_identify_code);
		JSONObject codes = server.data.getJSONObject("smsCodes");
		assertTrue(waitFor(() -> codes.has("13800000009")));
		// Submitting with the code the server recorded registers the user and moves to log in.
		type(reg, R.id.edt_register_identify_code, codes.get("13800000009").toString());
		click(reg, R.id.btn_register_submit);
		LoginActivity login = follow(LoginActivity.class);
		assertEquals(str(R.string.register_succeed), lastToast());
		assertEquals("xiaogang@mail.example", row("users", "username", "xiaogang").getString("email"));
		logIn(login, "xiaogang", "pw2015");
		assertTrue(waitFor(() -> prefs().getSp().getBoolean("isLogin", false)));
		// Reached from registration, log in saves the member but keeps the login screen open,
		// unlike the tag "6" path.
		assertFalse(login.isFinishing());
	}

	@Test
	public void settingsCheckTheVersionAndLogOut() {
		// A center is started first, before either settings screen opens.
		start(PersonCenterActivity.class);
		SettingActivity guest = start(SettingActivity.class);
		// A guest's settings hide the exit button, while the version check still answers.
		assertEquals(View.GONE, guest.findViewById(R.id.btn_set_exit).getVisibility());
		click(guest, R.id.rl_set_version);
		assertTrue(toasted(str(R.string.toast_update_isnew)));
		loggedIn("1", "xiaoming", "0");
		SettingActivity set = start(SettingActivity.class);
		click(set, R.id.btn_set_exit);
		// Exit here also returns to log in with tag "0" and clears isLogin.
		assertEquals("0", awaitStarted().getStringExtra("tag"));
		assertFalse(prefs().getSp().getBoolean("isLogin", false));
		assertTrue(set.isFinishing());
	}

	@Test
	public void collectionsShowBothTabsAndAnEditedRowIsDeleted() throws Exception {
		loggedIn("1", "xiaoming", "0");
		MyCollectActivity collect = start(MyCollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_mycollect_movies);
		// The first tab lists two collections; the row at position 1 opens picture "2".
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		list.performItemClick(null, 1, 1);
		Intent picture = awaitStarted();
		assertEquals(PictureInfoActivity.class.getName(), picture.getComponent().getClassName());
		assertEquals("2", picture.getStringExtra("id"));
		// The tap refetches the list; one fetch runs at a time, so the tab switch waits for it.
		assertTrue(waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(collect, "getListTask") == null));

		((android.view.ViewGroup) collect.findViewById(R.id.ll_mycollect_title_actionbar)).getChildAt(1).performClick();
		String video = row("oldCollects", "collect_id", "3").getString("title");
		// That tab must list only the collection with collect_id "3", matched by its title.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && video.equals(
				((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("title"))));
		// Edit mode turns the button into cancel and shows each row's delete controls.
		click(collect, R.id.txt_mycollect_edit);
		assertEquals(str(R.string.cancel), text(collect, R.id.txt_mycollect_edit));
		// The row view is built fresh from the adapter, so it reflects the edit mode just set.
		View rowView = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, rowView.findViewById(R.id.ll_collect_delete).getVisibility());
		rowView.findViewById(R.id.btn_collect_delete).performClick();
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 0));
		assertNull(row("oldCollects", "collect_id", "3"));
	}

	@Test
	public void aRefusedDeleteOfARowGoneElsewhereLeavesTheListInStepWithItsRows() throws Exception {
		loggedIn("1", "xiaoming", "0");
		MyCollectActivity collect = start(MyCollectActivity.class);
		ListView list = (ListView) collect.findViewById(R.id.lv_mycollect_movies);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
		// The first row is no longer collected on the server, so its delete is refused.
		server.data.getJSONArray("oldCollects").remove(0);
		click(collect, R.id.txt_mycollect_edit);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_collect_delete).performClick();
		// After the refused delete the list keeps only rows the server still has, so one remains.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		// Position 0 now opens "2", the collection that is still on the server.
		assertEquals("2", awaitStarted().getStringExtra("id"));
	}

	@Test
	public void watchHistoryIsEmptyThenListsTheLocalTableAndDeletesARow() {
		MyRecordActivity empty = start(MyRecordActivity.class);
		// With no local history the list is empty.
		assertEquals(0, ((ListView) empty.findViewById(R.id.lv_myreconrd_movies)).getAdapter().getCount());

		XueYiDao dao = new XueYiDao(RuntimeEnvironment.getApplication(), 1);
		dao.insertHistory(new Object[] { "素描入门第一课", "http://www.app.example/files/opus/t_opus_3.png", "v_7", "7" });
		dao.insertHistory(new Object[] { "色彩基础", "http://www.app.example/files/opus/t_opus_4.png", "v_8", "8" });
		MyRecordActivity records = start(MyRecordActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_myreconrd_movies);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent video = awaitStarted();
		assertEquals(VideoDesActivity.class.getName(), video.getComponent().getClassName());
		// The last inserted entry comes first, so position 0 opens its vid "v_8".
		assertEquals("v_8", video.getStringExtra("vid"));

		click(records, R.id.txt_myrecord_edit);
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_reconrd_delete).performClick();
		// Deleting a row is checked right away with no wait, and the table then holds one entry.
		assertEquals(1, list.getAdapter().getCount());
		android.database.Cursor c = dao.selectHistory();
		assertEquals(1, c.getCount());
		c.close();
	}
}
