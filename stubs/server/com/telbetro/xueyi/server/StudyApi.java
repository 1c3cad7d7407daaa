// Part of the server stand-in (see StubServer): the study tab's endpoints of the new API (learn/...): recommendations,
// class bills and their categories, video groups and their paged videos, search (videos, class bills, images),
// a class bill's detail and getting it with coins. Seeded from data.json "videos", "videoGroups", "lessonCategories",
// "lessons", "recommend"; the bills a member got are kept in state key "purchases" [{member_id,lessonId}].
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StudyApi {
	static final int PAGE = 10;

	static void install(StubServer s) throws Exception {
		if (!s.data.has("purchases")) {
			s.data.put("purchases", new JSONArray());
		}
		s.api("learn/recommend", q -> {
			JSONObject rec = s.data.getJSONObject("recommend");
			JSONArray stick = new JSONArray();
			for (JSONObject st : StubServer.each(rec.getJSONArray("stick"))) {
				JSONObject item = st.getString("type").equals("LESSON") ? bill(s.find("lessons", "lessonId", st.getInt("lessonId")))
						: video(s, st.getInt("account_id"), 0);
				stick.put(item.put("type", st.getString("type")).put("imgUrl", st.getString("imgUrl")));
			}
			return Reply.ok(new JSONObject().put("stick", stick).put("recommend", videos(s, rec.getJSONArray("recommend")))
					.put("entryMustSee", videos(s, rec.getJSONArray("entryMustSee"))));
		});
		s.api("learn/lesson", q -> {
			int only = q.integer("lessonCategoryId", 0);
			JSONArray out = new JSONArray();
			for (JSONObject cat : StubServer.each(s.data.getJSONArray("lessonCategories"))) {
				if (only != 0 && cat.getInt("lessonCategoryId") != only) {
					continue;
				}
				JSONArray bills = new JSONArray();
				for (JSONObject l : StubServer.each(s.data.getJSONArray("lessons"))) {
					if (l.getInt("lessonCategoryId") == cat.getInt("lessonCategoryId")) {
						bills.put(bill(l));
					}
				}
				out.put(new JSONObject(cat.toString()).put("lessons", bills));
			}
			return Reply.ok(out);
		});
		s.api("learn/filterLesson", q -> Reply.ok(s.data.getJSONArray("lessonCategories")));
		s.api("learn/video", q -> Reply.ok(s.data.getJSONArray("videoGroups")));
		s.api("learn/videolist", q -> {
			int bvcId = q.integer("bvc_id", 0);
			JSONObject group = null;
			for (JSONObject g : StubServer.each(s.data.getJSONArray("videoGroups"))) {
				for (JSONObject c : StubServer.each(g.getJSONArray("child"))) {
					if (c.getInt("bvc_id") == bvcId) {
						group = c;
					}
				}
			}
			if (group == null) {
				return Reply.fail(300, "该分组不存在");
			}
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject v : StubServer.each(s.data.getJSONArray("videos"))) {
				if (v.getInt("bvc_id") == bvcId) {
					all.add(video(s, v.getInt("account_id"), q.integer("member_id", 0)));
				}
			}
			return Reply.ok(new JSONObject().put("bvc_title", group.getString("bvc_title"))
					.put("bvc_description", group.getString("bvc_description")).put("image_url", group.getString("image_url"))
					.put("videoList", new JSONArray(StubServer.page(all, q.integer("page", 1), PAGE))));
		});
		s.api("learn/search", q -> {
			String type = String.valueOf(q.str("type")), key = String.valueOf(q.str("keywords"));
			int page = q.integer("page", 1), cat = q.integer("categoryId", 0);
			List<JSONObject> hits = new ArrayList<JSONObject>();
			String list = type.equals("LESSON_SEARCH_TYPE") ? "lessons" : type.equals("PICTURE_SEARCH_TYPE") ? "images" : "videos";
			for (JSONObject e : StubServer.each(s.data.optJSONArray(list))) {
				if (list.equals("lessons") && (e.getString("lessonTitle") + e.getString("lessonDescription")).contains(key)
						&& (cat == 0 || e.getInt("lessonCategoryId") == cat)) {
					hits.add(bill(e));
				} else if (list.equals("videos") && e.getString("title").contains(key)) {
					hits.add(video(s, e.getInt("account_id"), 0));
				} else if (list.equals("images") && e.getString("imgTitle").contains(key)
						&& (cat == 0 || e.optInt("imgCategoryId") == cat)) {
					hits.add(new JSONObject().put("imgId", e.get("imgId")).put("imgTitle", e.get("imgTitle")).put("imgUrlSD", e.get("imgUrlSD")));
				}
			}
			JSONArray found = new JSONArray(StubServer.page(hits, page, PAGE));
			if (found.length() == 0) {
				return Reply.fail(300, page == 1 ? "没有搜索到相关内容" : "没有更多数据了");
			}
			return Reply.ok(new JSONObject().put(list, found));
		});
		s.api("learn/lessonVideo", q -> {
			JSONObject l = s.find("lessons", "lessonId", q.integer("lessonId", 0));
			if (l == null) {
				return Reply.fail(300, "该课单不存在");
			}
			JSONArray videos = new JSONArray();
			java.util.List<JSONObject> sorted = StubServer.each(l.getJSONArray("videos"));
			sorted.sort((a, b) -> a.optInt("lessonSort") - b.optInt("lessonSort"));
			for (JSONObject lv : sorted) {
				videos.put(video(s, lv.getInt("account_id"), 0).put("lessonSort", lv.getInt("lessonSort"))
						.put("freeTrySeeFlag", lv.getString("freeTrySeeFlag")));
			}
			boolean got = bought(s, q.integer("member_id", 0), l.getInt("lessonId"));
			return Reply.ok(bill(l).put("lessonCoin", l.getInt("lessonCoin"))
					.put("countComment", CommentApi.of(s, "lessonId", l.getInt("lessonId")).size())
					.put("getStatus", got ? "ACQUIRED" : "NOTACQUIRED").put("videos", videos));
		});
		s.api("learn/getLesson", q -> {
			JSONObject l = s.find("lessons", "lessonId", q.integer("lessonId", 0));
			JSONObject u = s.find("users", "id", String.valueOf(q.integer("member_id", 0)));
			if (l == null || u == null) {
				return Reply.fail(500, "参数错误");
			}
			if (!u.getString("password").equals(q.str("payPassword"))) {
				return Reply.fail(500, "支付密码错误");
			}
			if (bought(s, u.getInt("id"), l.getInt("lessonId"))) {
				return Reply.fail(500, "您已获取该课单");
			}
			int coin = l.getInt("lessonCoin");
			if (coin > 0 && !PaymentApi.charge(s, u, coin, l.getString("lessonTitle"))) {
				return Reply.fail(500, "余额不足，请先充值");
			}
			s.data.getJSONArray("purchases").put(new JSONObject().put("member_id", u.getInt("id")).put("lessonId", l.getInt("lessonId")));
			return Reply.ok(new JSONObject().put("coin", u.optDouble("coin", 0)));
		});
	}

	/** Whether the member got the class bill. */
	public static boolean bought(StubServer s, int memberId, int lessonId) {
		for (JSONObject o : StubServer.each(s.data.optJSONArray("purchases"))) {
			if (o.optInt("member_id") == memberId && o.optInt("lessonId") == lessonId) {
				return true;
			}
		}
		return false;
	}

	/** A class bill as ClassBillDto reads it. */
	static JSONObject bill(JSONObject l) throws Exception {
		return new JSONObject().put("lessonId", l.getInt("lessonId")).put("lessonTitle", l.getString("lessonTitle"))
				.put("lessonDescription", l.getString("lessonDescription")).put("imgUrl", l.getString("imgUrl"));
	}

	/** A video as RecommendVideoDto reads it, with the member's collect status. */
	static JSONObject video(StubServer s, int accountId, int memberId) throws Exception {
		JSONObject v = s.find("videos", "account_id", accountId);
		return new JSONObject().put("account_id", accountId).put("vid", v.getString("vid")).put("title", v.getString("title"))
				.put("first_image", v.getString("first_image"))
				.put("collectStatus", CommentApi.collected(s, memberId, "video").contains(accountId) ? 1 : 0);
	}

	static JSONArray videos(StubServer s, JSONArray ids) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			out.put(video(s, ids.getInt(i), 0));
		}
		return out;
	}
}
