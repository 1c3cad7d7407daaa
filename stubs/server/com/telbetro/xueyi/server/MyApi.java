// Part of the server stand-in (see StubServer): the "my" tab's user endpoints of the new API: user center,
// my images, messages, logout, avatar upload, profile edits and password, VIP activation (always refused: no
// keys exist here), about, feedback, collected videos, play records, recharge and spending records.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MyApi {
	static final int PAGE = 10;

	static void install(StubServer s) {
		s.api("user/userCenter", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> records = records(s, u.getInt("id"));
			JSONArray bills = new JSONArray();
			List<Integer> seen = new ArrayList<Integer>();
			for (JSONObject r : records) {
				JSONObject lesson = lessonOf(s, r.getInt("account_id"));
				if (lesson != null && !seen.contains(lesson.getInt("lessonId"))) {
					seen.add(lesson.getInt("lessonId"));
					bills.put(new JSONObject().put("lessonId", String.valueOf(lesson.getInt("lessonId")))
							.put("lessonTitle", lesson.getString("lessonTitle")).put("imgUrl", lesson.getString("imgUrl")));
				}
			}
			return Reply.ok(new JSONObject().put("countCollect", collected(s, u.getInt("id"), "video").size())
					.put("countRecord", records.size()).put("simpleClass", bills));
		});
		s.api("user/image", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			JSONArray out = new JSONArray();
			for (int id : collected(s, u.getInt("id"), "image")) {
				JSONObject img = s.find("images", "imgId", id);
				JSONObject cat = StubServer.find(out, "imgCategoryId", img.getInt("imgCategoryId"));
				if (cat == null) {
					JSONObject c = s.find("imgCategories", "imgCategoryId", img.getInt("imgCategoryId"));
					out.put(cat = new JSONObject().put("imgCategoryId", c.getInt("imgCategoryId"))
							.put("imgCategoryTitle", c.getString("imgCategoryTitle")).put("imgUrl", img.getString("imgUrlSD")).put("num", 0));
				}
				cat.put("num", cat.getInt("num") + 1);
			}
			return Reply.ok(out);
		});
		// Messages: the praises other members gave the member's comments, newest comment first.
		s.api("user/messageReminder", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : StubServer.each(s.data.optJSONArray("comments"))) {
				JSONArray by = c.optJSONArray("praisedBy");
				for (int i = 0; by != null && i < by.length(); i++) {
					JSONObject p = s.find("users", "id", by.getInt(i));
					if (c.getInt("member_id") == u.getInt("id") && p != null && p != u) {
						String target = c.getString("target");
						rows.add(0, new JSONObject().put("praseRecordId", c.getInt("comment_id") * 1000 + i)
								.put("praseCommentId", c.getInt("comment_id")).put("praseRelationId", c.getInt("id"))
								.put("praseCommentContent", c.getString("content")).put("nickname", p.optString("nickname"))
								.put("praseRecordType", target.equals("lessonId") ? "LESSON_COMMENT_PRAISE_TYPE"
										: target.equals("imgId") ? "PICTURE_COMMENT_PRAISE_TYPE" : "VIDEO_COMMENT_PRAISE_TYPE")
								.put("readStatus", "NO").put("time", 0));
					}
				}
			}
			return pageReply(rows, q.integer("page", 1));
		});
		s.api("user/logout", q -> s.user(q.str("member_id")) == null ? Reply.fail(300, "用户不存在") : Reply.ok(null));
		s.api("user/avatar", q -> {
			JSONObject u = s.user(q.str("member_id"));
			byte[] img = q.files.get("image");
			if (u == null || img == null || img.length == 0) {
				return Reply.fail(300, "上传失败");
			}
			// The uploaded picture is served back from memory under a new name each time.
			String path = "avatars/" + u.getInt("id") + "_" + System.nanoTime() + ".jpg";
			s.upload(path, img);
			u.put("avatar", "http://api.example/" + path);
			return Reply.ok(new JSONObject().put("imgUrl", u.getString("avatar")));
		});
		s.api("user/memberSetting", q -> {
			JSONObject u = s.user(q.str("member_id"));
			String type = String.valueOf(q.str("type"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			if (type.equals("EMAIL")) {
				u.put("email", q.str("email"));
			} else if (type.equals("SEX")) {
				u.put("sex", q.integer("sex", 0));
			} else if (type.equals("CUSTOM")) {
				u.put("custom", q.str("custom"));
			} else if (type.equals("NICKNAME")) {
				u.put("nickname", q.str("nickname"));
			} else if (type.equals("PASSWORD")) {
				if (!u.getString("password").equals(q.str("oldPassword"))) {
					return Reply.fail(300, "原密码错误");
				}
				if (!String.valueOf(q.str("password1")).equals(q.str("password2"))) {
					return Reply.fail(300, "两次输入的密码不一致");
				}
				u.put("password", q.str("password1"));
			} else {
				return Reply.fail(300, "参数错误");
			}
			return Reply.ok(null);
		});
		s.api("user/vipActivation", q -> Reply.fail(300, "激活码无效"));
		s.api("user/aboutus", q -> Reply.ok(s.data.getJSONObject("aboutus")));
		s.api("user/feedback", q -> {
			if (s.user(q.str("member_id")) == null || q.str("content") == null || q.str("content").trim().isEmpty()) {
				return Reply.fail(300, "反馈内容不能为空");
			}
			if (!s.data.has("feedback")) {
				s.data.put("feedback", new JSONArray());
			}
			s.data.optJSONArray("feedback").put(new JSONObject().put("member_id", q.integer("member_id", 0))
					.put("content", q.str("content")).put("time", System.currentTimeMillis() / 1000));
			return Reply.ok(null);
		});
		s.api("user/videoCollect", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int id : collected(s, u.getInt("id"), "video")) {
				JSONObject v = s.find("videos", "account_id", id);
				rows.add(new JSONObject().put("account_id", String.valueOf(id)).put("vid", v.getString("vid"))
						.put("title", v.getString("title")).put("first_image", v.getString("first_image")).put("collectStatus", 1));
			}
			return pageReply(rows, q.integer("page", 1));
		});
		s.api("user/videoRecord", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : records(s, u.getInt("id"))) {
				JSONObject v = s.find("videos", "account_id", r.getInt("account_id"));
				JSONObject lesson = lessonOf(s, r.getInt("account_id"));
				String trial = v.optBoolean("free") ? "YES" : "NO";
				for (JSONObject lv : lesson == null ? new ArrayList<JSONObject>() : StubServer.each(lesson.getJSONArray("videos"))) {
					trial = lv.getInt("account_id") == v.getInt("account_id") ? lv.getString("freeTrySeeFlag") : trial;
				}
				rows.add(new JSONObject().put("account_id", v.getInt("account_id")).put("vid", v.getString("vid"))
						.put("title", v.getString("title")).put("first_image", v.getString("first_image"))
						.put("freeTrySeeFlag", trial).put("time", r.getLong("time"))
						.put("lessonId", lesson == null ? 0 : lesson.getInt("lessonId")));
			}
			return pageReply(rows, q.integer("page", 1));
		});
		s.api("user/rechargeRecord", q -> {
			JSONObject u = null;
			for (JSONObject x : StubServer.each(s.data.optJSONArray("users"))) {
				u = x.getString("uid").equals(q.str("uid")) ? x : u;
			}
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : StubServer.each(s.data.optJSONArray("recharges"))) {
				if (r.getInt("member_id") == u.getInt("id") && r.optBoolean("paid")) {
					rows.add(0, new JSONObject().put("rechargeId", String.valueOf(r.get("rechargeId")))
							.put("gmt_payment", r.getString("gmt_payment")).put("total_fee", String.valueOf(r.get("total_fee"))));
				}
			}
			return pageReply(rows, q.integer("page", 1));
		});
		s.api("user/consumeRecord", q -> {
			JSONObject u = s.user(q.str("member_id"));
			if (u == null) {
				return Reply.fail(400, "请重新登录");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : StubServer.each(s.data.optJSONArray("consumes"))) {
				if (r.getInt("member_id") == u.getInt("id")) {
					rows.add(0, r);
				}
			}
			return pageReply(rows, q.integer("page", 1));
		});
	}

	/** One page of rows; past the last page (or none at all) an error, as the list screens expect. */
	static JSONObject pageReply(List<JSONObject> rows, int page) throws Exception {
		List<JSONObject> one = StubServer.page(rows, page, PAGE);
		return one.isEmpty() && !(rows.isEmpty() && page == 1) ? Reply.fail(300, "没有更多数据") : Reply.ok(new JSONArray(one));
	}

	/** The ids the member collected ("video": account ids, "image": image ids; CommentApi keeps "collects"), newest first. */
	static List<Integer> collected(StubServer s, int memberId, String type) throws Exception {
		List<Integer> out = new ArrayList<Integer>();
		for (JSONObject c : StubServer.each(s.data.optJSONArray("collects"))) {
			if (c.getInt("member_id") == memberId && c.getString("type").equals(type)) {
				out.add(0, c.getInt("id"));
			}
		}
		return out;
	}

	/** The member's play records, newest first. */
	static List<JSONObject> records(StubServer s, int memberId) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : StubServer.each(s.data.optJSONArray("records"))) {
			if (r.getInt("member_id") == memberId) {
				out.add(r);
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
		return out;
	}

	/** The class bill (lesson) that holds the video, or null. */
	static JSONObject lessonOf(StubServer s, int accountId) throws Exception {
		for (JSONObject l : StubServer.each(s.data.optJSONArray("lessons"))) {
			if (StubServer.find(l.getJSONArray("videos"), "account_id", accountId) != null) {
				return l;
			}
		}
		return null;
	}

}
