// Part of the server stand-in (see StubServer): the older version's account, person-center, works,
// account-record and lottery methods (/?c=api&a=...). Members are the users of the core state, with
// the older version's extra fields (school, address, card, teacher id) kept on the same objects.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class OldPersonApi {
	private static final Random RANDOM = new Random();
	private static final int PAGE = 10, WORKS_PAGE = 9;
	private static final String[] LEVELS = { "", "first", "second", "third" };
	private static final String[] LEVEL_NAMES = { "", "一等奖", "二等奖", "三等奖" };

	static void install(StubServer s) {
		s.old("login", q -> {
			JSONObject m = byName(s, q.str("member_name"));
			if (empty(q.str("member_name")) || empty(q.str("member_md5pw"))) {
				return Reply.fail(300, "用户名和密码不能为空");
			}
			if (m == null || !m.getString("password").equals(q.str("member_md5pw"))) {
				return Reply.fail(300, "用户名或密码错误");
			}
			return Reply.ok(new JSONObject().put("member_id", m.get("id").toString()).put("member_code", code(m))
					.put("member_teacher_id", m.optString("teacher_id", "0")).put("imageUrl", m.has("imageUrl") ? m.get("imageUrl") : JSONObject.NULL));
		});
		s.old("memberSettings", q -> {
			JSONObject m = s.user(q.str("member_id"));
			if (m == null) {
				return Reply.fail(300, "用户不存在");
			}
			return Reply.ok(new JSONObject().put("member_card", m.optString("card")).put("isOpen", m.optInt("isOpen"))
					.put("member_id", m.get("id").toString()).put("member_name", m.getString("username"))
					.put("member_code", code(m)).put("member_nickname", m.optString("nickname"))
					.put("member_md5pw", m.getString("password")).put("member_phone", m.optString("mobile"))
					.put("member_sex", String.valueOf(m.optInt("sex"))).put("member_coin", String.valueOf(m.optDouble("coin", 0)))
					.put("member_school", m.optString("school")).put("member_email", m.optString("email"))
					.put("member_address", m.optString("address")).put("member_date", m.optString("date"))
					.put("addtime", m.optString("addtime")).put("updatetime", m.optString("updatetime"))
					.put("imageUrl", m.has("imageUrl") ? m.get("imageUrl") : JSONObject.NULL));
		});
		s.old("getCode", q -> {
			String phone = q.str("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return success(false, "请输入正确的手机号");
			}
			for (JSONObject m : users(s)) {
				if (phone.equals(m.optString("mobile"))) {
					return success(false, "该手机号已注册");
				}
			}
			UserApi.sendCode(s, phone);
			return success(true, "验证码已发送");
		});
		s.old("register", q -> {
			String name = q.str("member_name"), phone = q.str("phone");
			if (empty(name) || empty(q.str("member_password")) || empty(q.str("member_nickname"))) {
				return success(false, "请填写完整的注册信息");
			}
			if (byName(s, name) != null) {
				return success(false, "该用户名已被注册");
			}
			if (!UserApi.checkCode(s, phone, q.str("code"))) {
				return success(false, "验证码错误");
			}
			int id = 0;
			for (JSONObject m : users(s)) {
				id = Math.max(id, m.getInt("id"));
			}
			s.data.getJSONArray("users").put(new JSONObject().put("id", id + 1).put("username", name)
					.put("uid", Long.toHexString(RANDOM.nextLong() & 0xffffffffL)).put("nickname", q.str("member_nickname"))
					.put("mobile", phone).put("password", q.str("member_password")).put("custom", "").put("avatar", "")
					.put("email", q.str("member_date")).put("sex", q.integer("member_sex", 0)).put("goldProportion", 100)
					.put("coin", 0).put("vip", "NO").put("vipExpireDate", "").put("school", q.str("member_school"))
					.put("teacher_id", "0").put("addtime", now()).put("updatetime", now()));
			return success(true, "注册成功");
		});
		s.old("getPasswordPhoneCode", q -> {
			JSONObject m = byName(s, q.str("member_name"));
			if (m == null || !m.optString("mobile").equals(q.str("phone"))) {
				return Reply.fail(500, "用户名与手机号不匹配");
			}
			return UserApi.sendCode(s, q.str("phone"));
		});
		s.old("forgotPassword", q -> {
			JSONObject m = byName(s, q.str("member_name"));
			String phone = q.str("member_phone");
			if (m == null || !m.optString("mobile").equals(phone)) {
				return Reply.fail(500, "用户名与手机号不匹配");
			}
			if (!UserApi.checkCode(s, phone, q.str("code"))) {
				return Reply.fail(500, "验证码错误");
			}
			return Reply.ok(m.get("id").toString());
		});
		s.old("changePassword", q -> {
			JSONObject m = s.user(q.str("member_id"));
			if (m == null || empty(q.str("member_md5pw"))) {
				return Reply.fail(500, "修改密码失败");
			}
			m.put("password", q.str("member_md5pw")).put("updatetime", now());
			return done("密码修改成功，请重新登录");
		});
		s.old("updateMemberMessage", q -> {
			JSONObject m = s.user(q.str("member_id"));
			String[] fields = { null, "nickname", "sex", "mobile", "email", "address", "card" };
			int type = q.integer("type", 0);
			String content = q.str("content");
			if (m == null || type < 1 || type > 6 || content == null) {
				return Reply.fail(500, "修改失败");
			}
			m.put(fields[type], type == 2 ? (Object) Integer.valueOf(content) : content).put("updatetime", now());
			return done("修改成功");
		});
		s.old("cardIsOpen", q -> {
			JSONObject m = s.user(q.str("member_id"));
			if (m == null) {
				return Reply.fail(500, "设置失败");
			}
			m.put("isOpen", q.integer("type", 0));
			return done("设置成功");
		});
		s.old("addmemberimage", q -> {
			JSONObject m = s.user(q.str("member_id"));
			byte[] image = q.files.get("imageUrl");
			if (m == null || image == null || image.length == 0) {
				return Reply.fail(500, "上传失败");
			}
			String name = "member_" + m.get("id") + "_" + System.currentTimeMillis() + ".jpg";
			s.upload("files/member/" + name, image);
			m.put("imageUrl", name);
			return done("上传成功").put("url", "http://www.app.example/files/member/" + name);
		});
		s.old("memberFeedback", q -> {
			if (s.user(q.str("member_id")) == null) {
				return Reply.fail(400, "请先登录");
			}
			if (empty(q.str("content"))) {
				return Reply.fail(500, "反馈内容不能为空");
			}
			s.list("feedback").put(new JSONObject().put("member_id", q.str("member_id")).put("content", q.str("content"))
					.put("time", now()));
			return done("感谢您的反馈，我们会尽快处理");
		});
		s.old("aboutXueyi", q -> Reply.ok(new JSONObject().put("system_content", s.data.getString("oldAbout"))));
		s.old("activity", q -> {
			JSONObject d = new JSONObject();
			for (int i = 0; i < s.data.getJSONArray("lotteries").length(); i++) {
				JSONObject a = s.data.getJSONArray("lotteries").getJSONObject(i);
				d.put(a.getString("type"), a);
			}
			return Reply.ok(d);
		});
		s.old("lottery", q -> {
			JSONObject m = s.user(q.str("member_id")), a = act(s, q.str("act_id"));
			if (m == null) {
				return Reply.fail(400, "请先登录");
			}
			if (a == null || now().compareTo(a.getString("starttime")) < 0 || now().compareTo(a.getString("endtime")) > 0) {
				return Reply.fail(404, "活动暂未开放，敬请期待");
			}
			int free = 0;
			JSONObject pending = null;
			for (JSONObject d : draws(s, m, a)) {
				if (d.getInt("coin") == 0) {
					free++;
					pending = d.getBoolean("claimed") ? pending : d;
				}
			}
			if (pending == null && free >= a.getInt("free")) {
				return Reply.fail(300, "您的免费抽奖次数已用完")
						.put("data", new JSONObject().put("prize", 0).put("coin", a.getInt("coin")));
			}
			if (pending == null) {
				pending = draw(s, m, a, 0);
			}
			return done(result(a, pending.getInt("place")))
					.put("data", new JSONObject().put("prize", pending.getInt("place")).put("coin", a.getInt("coin")));
		});
		s.old("addLottery", q -> {
			JSONObject m = s.user(q.str("member_id")), a = act(s, q.str("act_id"));
			if (m == null || a == null) {
				return Reply.fail(500, "活动暂未开放，敬请期待");
			}
			JSONObject d = null;
			if (q.str("act_prize") != null) {
				for (JSONObject x : draws(s, m, a)) {
					if (x.getInt("coin") == 0 && !x.getBoolean("claimed") && q.str("act_prize").equals(x.get("place").toString())) {
						d = x;
					}
				}
				if (d == null) {
					return Reply.fail(300, "您的免费抽奖次数已用完");
				}
			} else {
				if (!PaymentApi.charge(s, m, a.getInt("coin"), a.getString("act_title"))) {
					return Reply.fail(300, "金币不足，请先充值");
				}
				d = draw(s, m, a, a.getInt("coin"));
			}
			d.put("claimed", true);
			int place = d.getInt("place"), level = a.getJSONArray("slots").getInt(place);
			if (level > 0) {
				a.put(LEVELS[level] + "_prize_num", String.valueOf(Integer.parseInt(a.getString(LEVELS[level] + "_prize_num")) - 1));
			}
			boolean show = level > 0 || d.getInt("coin") > 0;
			String data = show ? String.valueOf(place) : "";
			// The wheel takes a free claim's data as its next free place; none makes its next spin a paid draw.
			if (a.getString("type").equals("big_wheel") && d.getInt("coin") == 0) {
				int free = 0;
				for (JSONObject x : draws(s, m, a)) {
					free += x.getInt("coin") == 0 ? 1 : 0;
				}
				data = free < a.getInt("free") ? String.valueOf(draw(s, m, a, 0).getInt("place")) : "";
			}
			return done(level > 0 ? "恭喜您获得" + LEVEL_NAMES[level] + "：" + a.getString(LEVELS[level] + "_prize")
					: "很遗憾，没有中奖，再接再厉").put("data", data);
		});
		s.old("myimageCollect", q -> collects(s, q, "image", "imageCollect"));
		s.old("myvideoCollect", q -> collects(s, q, "video", "blwsvideoCollect"));
		s.old("deleteCollect", q -> {
			String id = q.str("collect_img_id") != null ? q.str("collect_img_id") : q.str("collect_account_id");
			JSONArray all = s.list("oldCollects");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (c.getString("collect_id").equals(id) && c.getString("member_id").equals(q.str("member_id"))) {
					all.remove(i);
					return done("已取消收藏");
				}
			}
			return Reply.fail(500, "取消收藏失败");
		});
		s.old("memberOpus", q -> {
			String teacher = q.str("member_teacher_id");
			boolean reviewed = q.integer("type", 0) == 1;
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject o : s.rows("opus")) {
				boolean mine = teacher != null ? teacher.equals(o.getString("teacher_id")) : o.getString("member_id").equals(q.str("member_id"));
				if (mine && reviewed == (o.getJSONArray("comments").length() > 0)) {
					found.add(new JSONObject().put("opus_id", o.getString("opus_id")).put("opus_title", o.getString("opus_title"))
							.put("imageUrl", o.getString("imageUrl")));
				}
			}
			JSONArray page = new JSONArray(StubServer.page(found, q.integer("page", 1), WORKS_PAGE));
			return page.length() == 0 ? Reply.fail(300, "暂无作品") : Reply.ok(page);
		});
		s.old("opusDetails", q -> {
			JSONObject o = opus(s, q.str("opus_id"));
			if (o == null) {
				return Reply.fail(300, "作品不存在");
			}
			String isRate = o.has("score") ? "1" : o.getJSONArray("comments").length() == 0 ? "2" : "0";
			return Reply.ok(new JSONArray().put(new JSONObject().put("teacher_name", o.getString("teacher_name"))
					.put("opus_title", o.getString("opus_title")).put("addtime", o.getString("addtime"))
					.put("imageUrl", o.getString("imageUrl")).put("isRate", isRate).put("score", o.optString("score", "0"))));
		});
		s.old("opuscomment", q -> {
			JSONObject o = opus(s, q.str("opus_id"));
			JSONArray c = o == null ? new JSONArray() : o.getJSONArray("comments");
			return (c.length() == 0 ? Reply.fail(300, "暂无点评") : Reply.ok(null)).put("comment", c);
		});
		s.old("addOpusComment", q -> {
			JSONObject o = opus(s, q.str("opus_id"));
			byte[] voice = q.files.get("voiceUrl");
			boolean text = "1".equals(q.str("type"));
			if (o == null || !o.getString("teacher_id").equals(q.str("member_teacher_id"))
					|| (text ? empty(q.str("content")) : voice == null || voice.length == 0)) {
				return Reply.fail(500, "点评失败");
			}
			JSONArray c = o.getJSONArray("comments");
			String id = o.getString("opus_id") + "_" + (c.length() + 1), content = q.str("content");
			if (!text) {
				content = "voice_" + id + ".amr";
				s.upload("files/sounds/" + content, voice);
			}
			c.put(new JSONObject().put("opus_comment_id", id).put("opus_comment_type", text ? "1" : "2")
					.put("opus_comment_content", content).put("opus_comment_duration", text ? "0" : q.str("times")));
			return done("点评成功");
		});
		s.old("addRate", q -> {
			JSONObject o = opus(s, q.str("opus_id"));
			float score;
			try {
				score = Float.parseFloat(q.str("score"));
			} catch (Exception e) {
				score = 0;
			}
			if (o == null || o.has("score") || o.getJSONArray("comments").length() == 0 || score <= 0 || score > 5) {
				return Reply.fail(300, "评价失败");
			}
			o.put("score", String.valueOf(score));
			return done("评价成功");
		});
		s.old("myAccount", q -> {
			JSONObject m = s.user(q.str("member_id"));
			if (m == null) {
				return Reply.fail(400, "请先登录");
			}
			List<JSONObject> consumes = consumes(s, q), recharges = recharges(s, q);
			JSONObject consume = consumes.isEmpty() ? new JSONObject().put("img_title", "").put("used_coin", "") : consumes.get(0);
			JSONObject recharge = recharges.isEmpty() ? new JSONObject().put("total_fee", "").put("gmt_payment", "") : recharges.get(0);
			return Reply.ok(new JSONObject().put("gold_proportion", String.valueOf(m.optInt("goldProportion", 1)))
					.put("coin", String.valueOf(m.optDouble("coin", 0))).put("consume", consume).put("recharge", recharge));
		});
		s.old("recharge", q -> {
			JSONArray page = new JSONArray(StubServer.page(recharges(s, q), q.integer("page", 1), PAGE));
			return page.length() == 0 ? Reply.fail(300, "暂无充值记录") : Reply.ok(page);
		});
		s.old("consume", q -> {
			JSONArray page = new JSONArray(StubServer.page(consumes(s, q), q.integer("page", 1), PAGE));
			return page.length() == 0 ? Reply.fail(300, "暂无消费记录") : Reply.ok(page);
		});
		s.old("onlinePay", q -> {
			JSONObject m = s.user(q.str("member_id"));
			double fee;
			try {
				fee = Double.parseDouble(q.str("total_fee"));
			} catch (Exception e) {
				fee = 0;
			}
			if (m == null || fee <= 0) {
				return Reply.fail(500, "充值金额有误");
			}
			// The order waits for a payment service that can't be had here: it stays unpaid (PaymentApi).
			PaymentApi.order(s, m, fee);
			return Reply.fail(300, "支付未完成，金币未到账");
		});
	}

	private static JSONObject collects(StubServer s, Req q, String type, String key) throws Exception {
		JSONArray found = new JSONArray();
		for (JSONObject c : s.rows("oldCollects")) {
			if (c.getString("type").equals(type) && c.getString("member_id").equals(q.str("member_id"))) {
				found.put(c);
			}
		}
		return found.length() == 0 ? Reply.fail(300, "暂无收藏") : Reply.ok(null).put(key, found);
	}

	/** A new draw of the activity: a random slot whose prize is not given out yet (or a blank). */
	private static JSONObject draw(StubServer s, JSONObject m, JSONObject a, int coin) throws Exception {
		JSONArray slots = a.getJSONArray("slots");
		List<Integer> open = new ArrayList<Integer>();
		for (int i = 0; i < slots.length(); i++) {
			int level = slots.getInt(i);
			if (level == 0 || Integer.parseInt(a.getString(LEVELS[level] + "_prize_num")) > 0) {
				open.add(i);
			}
		}
		JSONObject d = new JSONObject().put("member_id", m.get("id").toString()).put("act_id", a.getString("act_id"))
				.put("place", open.get(RANDOM.nextInt(open.size()))).put("coin", coin).put("claimed", false).put("time", now());
		s.list("lotteryDraws").put(d);
		return d;
	}

	private static String result(JSONObject a, int place) throws Exception {
		int level = a.getJSONArray("slots").getInt(place);
		return level == 0 ? "谢谢参与" : LEVEL_NAMES[level] + "：" + a.getString(LEVELS[level] + "_prize");
	}

	private static List<JSONObject> draws(StubServer s, JSONObject m, JSONObject a) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject d : s.rows("lotteryDraws")) {
			if (d.getString("member_id").equals(m.get("id").toString()) && d.getString("act_id").equals(a.getString("act_id"))) {
				r.add(d);
			}
		}
		return r;
	}

	/** The member's paid recharges, newest first, as the older version names their fields. */
	private static List<JSONObject> recharges(StubServer s, Req q) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject x : s.rows("recharges")) {
			if (x.optBoolean("paid") && x.get("member_id").toString().equals(q.str("member_id"))) {
				r.add(0, new JSONObject().put("total_fee", x.get("total_fee").toString()).put("gmt_payment", x.getString("gmt_payment")));
			}
		}
		return r;
	}

	private static List<JSONObject> consumes(StubServer s, Req q) throws Exception {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject x : s.rows("consumes")) {
			if (x.get("member_id").toString().equals(q.str("member_id"))) {
				long t = x.getLong("time");
				r.add(0, new JSONObject().put("img_title", x.getString("title")).put("used_coin", x.get("coin").toString())
						.put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t < 100000000000L ? t * 1000 : t))));
			}
		}
		return r;
	}

	private static JSONObject done(String message) throws Exception {
		return Reply.ok(null).put("message", message);
	}

	private static JSONObject success(boolean ok, String message) throws Exception {
		return new JSONObject().put("isSuccess", String.valueOf(ok)).put("message", message);
	}

	private static String code(JSONObject m) throws Exception {
		if (!m.has("code")) {
			m.put("code", "XY" + (10000 + m.getInt("id")));
		}
		return m.getString("code");
	}

	private static List<JSONObject> users(StubServer s) throws Exception {
		return s.rows("users");
	}

	private static JSONObject byName(StubServer s, String name) throws Exception {
		return name == null ? null : s.find("users", "username", name);
	}

	private static JSONObject act(StubServer s, String id) throws Exception {
		for (JSONObject a : s.rows("lotteries")) {
			if (a.getString("act_id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject opus(StubServer s, String id) throws Exception {
		for (JSONObject o : s.rows("opus")) {
			if (o.getString("opus_id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	private static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
