// Part of the server stand-in (see StubServer): sign-in of the new API. Users live in data.json "users"
// (as the login reply gives them, plus their password); verification codes, which a real server would
// send by SMS, are random, printed, and kept per phone in the state key "smsCodes".
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

class UserApi {
	private static final Random RANDOM = new Random();

	static void install(StubServer s) {
		s.api("user/login", q -> {
			String account = q.str("account");
			JSONObject u = s.find("users", "mobile", account);
			if (u == null) {
				u = s.find("users", "username", account);
			}
			if (u == null) {
				return Reply.fail(500, "账号不存在");
			}
			if (!u.getString("password").equals(q.str("password"))) {
				return Reply.fail(500, "密码错误");
			}
			return Reply.ok(info(u));
		});
		// The same path takes the code request (mobile only) and the registration (mobile, code, password).
		s.api("user/register", q -> {
			String mobile = q.str("mobile");
			if (s.find("users", "mobile", mobile) != null) {
				return Reply.fail(500, "该手机号已注册");
			}
			if (q.str("code") == null) {
				return sendCode(s, mobile);
			}
			if (!checkCode(s, mobile, q.str("code"))) {
				return Reply.fail(500, "验证码错误");
			}
			JSONArray users = s.data.getJSONArray("users");
			int id = 1;
			for (int i = 0; i < users.length(); i++) {
				id = Math.max(id, users.getJSONObject(i).getInt("id") + 1);
			}
			JSONObject u = new JSONObject().put("id", id).put("username", mobile)
					.put("uid", Long.toHexString(RANDOM.nextLong() & 0xffffffffL)).put("nickname", "").put("mobile", mobile)
					.put("custom", "").put("avatar", "").put("email", "").put("goldProportion", 100).put("coin", 0)
					.put("vip", "NO").put("vipExpireDate", "").put("password", q.str("password"));
			users.put(u);
			return Reply.ok(new JSONObject().put("id", id).put("username", mobile).put("uid", u.getString("uid"))
					.put("mobile", mobile));
		});
		s.api("user/personal", q -> {
			JSONObject u = s.find("users", "id", q.str("id"));
			if (u == null) {
				return Reply.fail(400, "登录已失效，请重新登录");
			}
			u.put("nickname", q.str("nickname"));
			if (q.str("sex") != null) {
				u.put("sex", q.integer("sex", 0));
			}
			if (q.str("custom") != null) {
				u.put("custom", q.str("custom"));
			}
			return Reply.ok(null);
		});
		// Step 1 (mobile) sends a code; step 2 (mobile, code, password) sets the new password.
		s.api("user/findPwd", q -> {
			String mobile = q.str("mobile");
			JSONObject u = s.find("users", "mobile", mobile);
			if (u == null) {
				return Reply.fail(500, "该手机号未注册");
			}
			if (q.str("code") == null) {
				return sendCode(s, mobile);
			}
			if (!checkCode(s, mobile, q.str("code"))) {
				return Reply.fail(500, "验证码错误");
			}
			u.put("password", q.str("password"));
			return Reply.ok(null);
		});
	}

	/** A user as the app reads it (UserInfoDTO): everything but the password. */
	static JSONObject info(JSONObject u) throws Exception {
		JSONObject out = new JSONObject(u.toString());
		out.remove("password");
		return out;
	}

	static JSONObject sendCode(StubServer s, String mobile) throws Exception {
		int code = 100000 + RANDOM.nextInt(900000);
		s.data.getJSONObject("smsCodes").put(mobile, code);
		System.out.println("[SMS to " + mobile + "] 验证码 " + code);
		return Reply.ok(null);
	}

	/** A code is good once: the last one sent to that phone. */
	static boolean checkCode(StubServer s, String mobile, String code) throws Exception {
		JSONObject codes = s.data.getJSONObject("smsCodes");
		if (!codes.has(mobile) || !String.valueOf(codes.getInt(mobile)).equals(code)) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}
}
