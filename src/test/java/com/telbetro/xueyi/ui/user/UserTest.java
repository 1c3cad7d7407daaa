/*
 * Drives ActivityUserMain through each sign-in flow under Robolectric against the test server,
 * whose JSON data (server.data) the tests read and edit directly. The helpers build on one
 * another: open starts the activity and waits for FragmentUserGuide; go clicks a view and waits
 * for the next fragment in R.id.sub_fragment; smsCode asks the server for a code and reads it back
 * from server.data. Each test then checks the started activity, the toasts, PBGlobal's current
 * user and the record stored through UserDAO. Tests that edit fixture users put the old values
 * back in finally, so later tests still see them.
 */
package com.telbetro.xueyi.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.telbetro.xueyi.AppTest;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.modle.daos.UserDAO;
import com.telbetro.xueyi.modle.mo.UserMo;
import com.telbetro.xueyi.ui.ActivityMain;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Sign-in: guide, log in, register with an SMS code, complete the profile, find the password, logout on 400. */
public class UserTest extends AppTest {
	/**
	 * Activity under test, set by open and read by every helper.
	 */
	private ActivityUserMain a;

	private void open(boolean triggered) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityUserMain.class);
		// With isTriggerLogin true, a successful login finishes this activity without starting
		// ActivityMain (see triggeredLoginJustCloses).
		a = start(ActivityUserMain.class, i.putExtra("isTriggerLogin", triggered));
		// Every flow starts from the guide screen. The result of waitFor is not asserted here.
		waitFor(() -> screen() instanceof FragmentUserGuide);
	}

	private Fragment screen() {
		return a.getSupportFragmentManager().findFragmentById(R.id.sub_fragment);
	}

	private void go(int id, Class<? extends Fragment> to) {
		a.findViewById(id).performClick();
		// Asserting waitFor's result makes the test fail when the click leaves the screen where it
		// was.
		assertTrue(waitFor(() -> to.isInstance(screen())));
	}

	private void type(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Linear search by mobile. It returns null when no user matches, which the refusal tests check
	 * to prove nothing was registered.
	 */
	private static JSONObject user(String mobile) throws Exception {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("mobile").equals(mobile)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The code the server "texted" to the phone after a tap on get_verification_code. */
	private String smsCode(String phone) throws Exception {
		a.findViewById(R.id.get_verification_code).performClick();
		JSONObject codes = server.data.getJSONObject("smsCodes");
		// The code request is answered asynchronously, so the test waits until the server has
		// recorded a code for this phone. toString accepts the code whether it was stored as a
		// number or a string.
		assertTrue(waitFor(() -> codes.has(phone)));
		return codes.get(phone).toString();
	}

	private void login(String account, String password) {
		type(R.id.account, account);
		type(R.id.password, password);
		a.findViewById(R.id.login).performClick();
	}

	/**
	 * Ends on FragmentUserPerfect with the account created on the server and already made the
	 * current user.
	 */
	private void registerUpToProfile(String phone) throws Exception {
		open(false);
		go(R.id.register, FragmentUserRegister.class);
		type(R.id.phone_number, phone);
		type(R.id.verification_code, smsCode(phone));
		type(R.id.password, "pass1");
		go(R.id.register, FragmentUserPerfect.class);
	}

	@Test
	public void guestBrowsesWithoutAccount() {
		open(false);
		a.findViewById(R.id.look).performClick();
		assertEquals(ActivityMain.class.getName(), nextStarted().getComponent().getClassName());
		// A guest counts as logged in but has no current user.
		assertTrue(PBGlobal.getGlobal().isLogin());
		assertNull(PBGlobal.getGlobal().getCurUser());
		assertTrue(a.isFinishing());
	}

	@Test
	public void loginStoresUserAndOpensMain() {
		open(false);
		go(R.id.login, FragmentUserLogin.class);
		login("13800000001", "123456");
		assertEquals(ActivityMain.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());
		UserMo stored = UserDAO.queryUser();
		assertEquals(1, stored.getUserid());
		assertEquals("小明", stored.getNick());
		assertEquals("123456", stored.getPassword());
		assertEquals(Boolean.TRUE, stored.getIsMan());
	}

	@Test
	public void loginWithoutEmailKeepsVipAndCoin() throws Exception {
		// Changes the fixture user 2 (xiaohong) in place: no email, vip given as the string "YES",
		// and 30 coins.
		JSONObject u = serverUser(2);
		u.remove("email");
		u.put("vip", "YES").put("coin", 30);
		try {
			open(false);
			go(R.id.login, FragmentUserLogin.class);
			login("xiaohong", "654321");
			assertEquals(ActivityMain.class.getName(), awaitStarted().getComponent().getClassName());
			UserMo cur = PBGlobal.getGlobal().getCurUser();
			assertTrue(cur.isVip());
			assertEquals(30f, cur.getCoin(), 0f);
		} finally {
			// Restores the fixture values (empty email, "NO", 0) even if an assertion failed.
			u.put("email", "").put("vip", "NO").put("coin", 0);
		}
	}

	@Test
	public void triggeredLoginJustCloses() {
		open(true);
		go(R.id.login, FragmentUserLogin.class);
		login("xiaohong", "654321");
		assertTrue(waitFor(() -> a.isFinishing()));
		// No activity is started; the user is still set.
		assertNull(nextStarted());
		assertEquals(2, PBGlobal.getGlobal().getCurUser().getUserid());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		open(false);
		go(R.id.login, FragmentUserLogin.class);
		login("13800000001", "wrong");
		assertTrue(toasted("密码错误"));
		// A refused login stores nothing locally.
		assertNull(UserDAO.queryUser());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerWithSmsCode() throws Exception {
		registerUpToProfile("13900000001");
		JSONObject u = user("13900000001");
		assertEquals("pass1", u.getString("password"));
		UserMo cur = PBGlobal.getGlobal().getCurUser();
		assertEquals(u.getInt("id"), cur.getUserid());
		assertEquals("13900000001", cur.getPhoneNum());
		assertEquals("pass1", UserDAO.queryUser().getPassword());
	}

	@Test
	public void registerSendsChinesePasswordIntact() throws Exception {
		open(false);
		go(R.id.register, FragmentUserRegister.class);
		type(R.id.phone_number, "13900000006");
		type(R.id.verification_code, smsCode("13900000006"));
		type(R.id.password, "学艺pass");
		go(R.id.register, FragmentUserPerfect.class);
		// The Chinese characters must reach the server unchanged.
		assertEquals("学艺pass", user("13900000006").getString("password"));
	}

	@Test
	public void registerChecksFieldsBeforeSending() throws Exception {
		open(false);
		go(R.id.register, FragmentUserRegister.class);
		// The checks fire in order and before any request: empty phone, then a code in the wrong
		// format ("0"), then an empty password.
		a.findViewById(R.id.get_verification_code).performClick();
		assertTrue(toasted("手机号码不能为空"));
		type(R.id.phone_number, "13900000002");
		type(R.id.verification_code, "0");
		type(R.id.password, "pass1");
		a.findViewById(R.id.register).performClick();
		assertTrue(toasted("验证码格式错误"));
		type(R.id.verification_code, "123456");
		type(R.id.password, "");
		a.findViewById(R.id.register).performClick();
		assertTrue(toasted("密码不能为空"));
		assertNull(user("13900000002"));
	}

	@Test
	public void registerRefusesWrongCodeAndTakenPhone() throws Exception {
		open(false);
		go(R.id.register, FragmentUserRegister.class);
		type(R.id.phone_number, "13900000003");
		// Adds one to the real code, wrapping 999999 round: 123456 gives 123457 and 999999 gives
		// 1, so the entered code always differs from the real one.
		type(R.id.verification_code, String.valueOf(Integer.parseInt(smsCode("13900000003")) % 999999 + 1));
		type(R.id.password, "pass1");
		a.findViewById(R.id.register).performClick();
		assertTrue(toasted("验证码错误"));
		assertNull(user("13900000003"));

		// This number already belongs to a fixture user, so asking for a code is refused and the
		// screen stays put.
		type(R.id.phone_number, "13800000001");
		a.findViewById(R.id.get_verification_code).performClick();
		assertTrue(toasted("该手机号已注册"));
		assertTrue(screen() instanceof FragmentUserRegister);
	}

	@Test
	public void completeProfileSavesOnServerAndLocally() throws Exception {
		registerUpToProfile("13900000004");
		type(R.id.nick, "小画家");
		a.findViewById(R.id.female).performClick();
		type(R.id.self_definition, "每天一画");
		a.findViewById(R.id.finish).performClick();
		assertEquals(ActivityMain.class.getName(), awaitStarted().getComponent().getClassName());
		JSONObject u = user("13900000004");
		assertEquals("小画家", u.getString("nickname"));
		// Tapping female is saved on the server as sex 0 and locally as isMan FALSE.
		assertEquals(0, u.getInt("sex"));
		assertEquals("每天一画", u.getString("custom"));
		UserMo stored = UserDAO.queryUser();
		assertEquals("小画家", stored.getNick());
		assertEquals("每天一画", stored.getSign());
		assertEquals(Boolean.FALSE, stored.getIsMan());
	}

	@Test
	public void findPasswordResetsIt() throws Exception {
		JSONObject u = user("13800000002");
		String old = u.getString("password");
		try {
			open(false);
			go(R.id.login, FragmentUserLogin.class);
			go(R.id.forget_pass, FragmentUserFindPass.class);
			type(R.id.phone_number, "13800000002");
			type(R.id.verification_code, smsCode("13800000002"));
			// The toast confirms that the code request succeeded.
			assertTrue(toasted("验证码已发送"));
			type(R.id.new_password, "newpass");
			go(R.id.confirm, FragmentUserLogin.class);
			// After the reset, the old password must be refused.
			login("13800000002", old);
			assertTrue(toasted("密码错误"));
			login("13800000002", "newpass");
			assertEquals(ActivityMain.class.getName(), awaitStarted().getComponent().getClassName());
		} finally {
			u.put("password", old);
		}
	}

	@Test
	public void findPasswordRefusesACodeTooLongForANumber() {
		open(false);
		go(R.id.login, FragmentUserLogin.class);
		go(R.id.forget_pass, FragmentUserFindPass.class);
		type(R.id.phone_number, "13800000002");
		// Eleven digits exceed the int range (13800000002 > 2147483647), so this must be reported
		// as a format error while the screen stays on FragmentUserFindPass.
		type(R.id.verification_code, "13800000002");
		type(R.id.new_password, "newpass");
		a.findViewById(R.id.confirm).performClick();
		assertTrue(toasted("验证码格式不正确"));
		assertTrue(screen() instanceof FragmentUserFindPass);
	}

	@Test
	public void code400LogsOutAndOpensSignIn() throws Exception {
		registerUpToProfile("13900000005");
		JSONArray users = server.data.getJSONArray("users");
		// Deletes the account just registered, which was the last entry, so that the profile save
		// is answered with code 400.
		users.remove(users.length() - 1);
		type(R.id.nick, "小画家");
		a.findViewById(R.id.finish).performClick();
		assertTrue(toasted("登录已失效，请重新登录"));
		// Code 400 clears both the current user and the stored one, then reopens the sign-in
		// activity and finishes this one.
		assertEquals(ActivityUserMain.class.getName(), awaitStarted().getComponent().getClassName());
		assertNull(PBGlobal.getGlobal().getCurUser());
		assertNull(UserDAO.queryUser());
		assertTrue(a.isFinishing());
	}
}
