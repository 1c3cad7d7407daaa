// Part of the server stand-in (see StubServer): comments, praise and collect of the new API, shared by the video,
// class bill and image screens. A comment's target is named by the key the request carries (account_id, lessonId
// or imgId). State: data.json "comments" [{comment_id,member_id,target,id,content,praise}] (who praised: "praisedBy"),
// and "collects" [{member_id,type:"video"|"image",id}], newest last.
package com.telbetro.xueyi.server;

import static com.telbetro.xueyi.server.StubServer.each;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommentApi {
	static final String[] TARGETS = { "account_id", "lessonId", "imgId" };

	static void install(StubServer s) throws Exception {
		if (!s.data.has("collects")) {
			s.data.put("collects", new JSONArray());
		}
		s.api("learn/popularComments", q -> {
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject c : of(s, target(q), q.integer(target(q), 0))) {
				if (c.getInt("praise") > 0) {
					hot.add(c);
				}
			}
			Collections.sort(hot, (a, b) -> b.optInt("praise") - a.optInt("praise"));
			return list(s, hot.subList(0, Math.min(3, hot.size())), q.integer("member_id", 0));
		});
		s.api("learn/latestComments", q -> {
			List<JSONObject> all = of(s, target(q), q.integer(target(q), 0));
			Collections.reverse(all);
			int page = q.integer("page", 1);
			return list(s, all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10)), q.integer("member_id", 0));
		});
		s.api("user/tocomment", q -> {
			JSONObject u = s.find("users", "id", String.valueOf(q.integer("member_id", 0)));
			String content = q.str("content");
			if (u == null || target(q) == null || content == null || content.trim().isEmpty()) {
				return Reply.fail(500, "评论失败");
			}
			JSONArray all = s.data.getJSONArray("comments");
			int id = all.length() == 0 ? 1 : all.getJSONObject(all.length() - 1).getInt("comment_id") + 1;
			all.put(new JSONObject().put("comment_id", id).put("member_id", u.getInt("id")).put("target", target(q))
					.put("id", q.integer(target(q), 0)).put("content", content).put("praise", 0));
			return Reply.ok(new JSONObject().put("comment_id", id).put("content", content));
		});
		s.api("user/praise", q -> {
			int member = q.integer("member_id", 0);
			for (JSONObject c : each(s.data.getJSONArray("comments"))) {
				if (c.getInt("comment_id") == q.integer("comment_id", 0) && s.find("users", "id", String.valueOf(member)) != null) {
					if (!c.has("praisedBy")) {
						c.put("praisedBy", new JSONArray());
					}
					if (has(c.getJSONArray("praisedBy"), member)) {
						return Reply.fail(500, "您已经赞过了");
					}
					c.getJSONArray("praisedBy").put(member);
					c.put("praise", c.getInt("praise") + 1);
					return Reply.ok(null);
				}
			}
			return Reply.fail(500, "点赞失败");
		});
		s.api("user/collect", q -> {
			int member = q.integer("member_id", 0);
			String type = q.str("imgId") != null ? "image" : "video";
			int id = q.integer(type.equals("image") ? "imgId" : "account_id", 0);
			if (s.find("users", "id", String.valueOf(member)) == null) {
				return Reply.fail(500, "收藏失败");
			}
			JSONArray all = s.data.getJSONArray("collects");
			for (int i = all.length() - 1; i >= 0; i--) {
				JSONObject c = all.getJSONObject(i);
				if (c.getInt("member_id") == member && c.getString("type").equals(type) && c.getInt("id") == id) {
					all.remove(i);
				}
			}
			if ("COLLECT_CODE".equals(q.str("operationCode"))) {
				all.put(new JSONObject().put("member_id", member).put("type", type).put("id", id));
			}
			return Reply.ok(null);
		});
	}

	/** The comments on one target ("account_id", "lessonId" or "imgId" and its id), oldest first. */
	public static List<JSONObject> of(StubServer s, String target, int id) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : each(s.data.getJSONArray("comments"))) {
			if (c.getString("target").equals(target) && c.getInt("id") == id) {
				out.add(c);
			}
		}
		return out;
	}

	/** The ids a member collected ("video": account ids, "image": image ids), newest first. */
	public static List<Integer> collected(StubServer s, int memberId, String type) throws Exception {
		List<Integer> out = new ArrayList<Integer>();
		for (JSONObject c : each(s.data.getJSONArray("collects"))) {
			if (c.getInt("member_id") == memberId && c.getString("type").equals(type)) {
				out.add(0, c.getInt("id"));
			}
		}
		return out;
	}

	static boolean has(JSONArray a, int member) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optInt(i) == member) {
				return true;
			}
		}
		return false;
	}

	static String target(Req q) {
		for (String t : TARGETS) {
			if (q.str(t) != null) {
				return t;
			}
		}
		return null;
	}

	/** Comments as CommentDto reads them (avatar relative to the server), or 300 when there are none. */
	static JSONObject list(StubServer s, List<JSONObject> comments, int member) throws Exception {
		if (comments.isEmpty()) {
			return Reply.fail(300, "暂无评论");
		}
		JSONArray out = new JSONArray();
		for (JSONObject c : comments) {
			JSONObject u = s.find("users", "id", String.valueOf(c.getInt("member_id")));
			out.put(new JSONObject().put("comment_id", c.getInt("comment_id")).put("member_id", c.getInt("member_id"))
					.put("content", c.getString("content")).put("praise", c.getInt("praise"))
					.put("nickname", u.optString("nickname")).put("custom", u.optString("custom"))
					.put("avatar", u.optString("avatar").replaceFirst("^https?://[^/]+/", ""))
					.put("praiseStatus", has(c.optJSONArray("praisedBy"), member) ? 1 : 0));
		}
		return Reply.ok(out);
	}
}
