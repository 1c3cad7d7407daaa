// Part of the server stand-in (see StubServer): the older version's picture and video methods
// (/?c=api&a=...): the picture and video homes, categories, details, comments, collects and the
// picture e-mail download, which charges the picture's coins.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OldPictureApi {
	private static final int PAGE = 6;

	static void install(StubServer s) {
		s.old("getImage", q -> {
			JSONArray recommend = new JSONArray(), data = new JSONArray();
			for (JSONObject i : s.rows("oldImages")) {
				if (i.optBoolean("recommend")) {
					recommend.put(pick(i, "img_id", "img_title", "imageUrl", "img_size"));
				}
			}
			for (JSONObject c : s.rows("oldImageCategories")) {
				if (c.getInt("parent") == 0) {
					data.put(pick(c, "img_category_id", "img_category_title", "imageUrl"));
				}
			}
			return data.length() == 0 ? Reply.fail(300, "暂无数据") : Reply.ok(data).put("recommend", recommend);
		});
		s.old("getImageCategory", q -> {
			String id = q.str("img_category_id");
			JSONObject cat = s.find("oldImageCategories", "img_category_id", id);
			// The title bar lists the top category's sub-categories, also while one of them is shown.
			String top = cat == null || cat.getString("parent").equals("0") ? id : cat.getString("parent");
			JSONArray child = new JSONArray();
			List<String> ids = new ArrayList<String>();
			ids.add(id);
			for (JSONObject c : s.rows("oldImageCategories")) {
				if (c.getString("parent").equals(top)) {
					child.put(pick(c, "img_category_id", "img_category_title"));
					if (top.equals(id)) {
						ids.add(c.getString("img_category_id"));
					}
				}
			}
			List<JSONObject> images = new ArrayList<JSONObject>();
			for (JSONObject i : s.rows("oldImages")) {
				if (ids.contains(i.getString("img_category_id"))) {
					images.add(pick(i, "img_id", "img_title", "imageUrl", "img_size"));
				}
			}
			JSONArray page = new JSONArray(StubServer.page(images, q.integer("page", 1), PAGE));
			return page.length() == 0 ? Reply.fail(300, "暂无数据")
					: Reply.ok(new JSONObject().put("child", child).put("image", page));
		});
		s.old("imageContent", q -> {
			JSONObject img = s.find("oldImages", "img_id", q.str("img_id"));
			if (img == null) {
				return Reply.fail(300, "图片不存在");
			}
			JSONArray relate = new JSONArray();
			for (JSONObject i : s.rows("oldImages")) {
				if (i != img && i.getString("img_category_id").equals(img.getString("img_category_id"))) {
					relate.put(pick(i, "img_title", "img_id", "imageUrl", "img_author", "img_size"));
				}
			}
			JSONObject c = collect(s, q.str("member_id"), "img_id", img.getString("img_id"));
			JSONObject detail = pick(img, "imageUrl", "img_title", "img_author", "img_size", "img_coin", "img_description")
					.put("isCollect", c == null ? "0" : "1").put("collect_img_id", c == null ? "" : c.getString("collect_id"));
			return Reply.ok(new JSONObject().put("relate", relate).put("detail", detail));
		});
		s.old("imageCommentlist", q -> comments(s, "oldImageComments", "img_id", q.str("img_id"), "icomment"));
		s.old("imageComment", q -> comment(s, q, "oldImageComments", "img_id", "icomment"));
		s.old("imageCollect", q -> {
			JSONObject img = s.find("oldImages", "img_id", q.str("img_id"));
			JSONObject cat = img == null ? null : s.find("oldImageCategories", "img_category_id", img.getString("img_category_id"));
			if (s.user(q.str("member_id")) == null || img == null) {
				return Reply.fail(500, "收藏失败");
			}
			String id = addCollect(s, q.str("member_id"), "image", pick(img, "img_id", "img_title")
					.put("imageUrl", "http://www.app.example/files/image/" + img.getString("imageUrl"))
					.put("img_category_title", cat.getString("img_category_title")), "collect_img_id");
			return Reply.ok(null).put("collect_img_id", id);
		});
		s.old("uploadImgEmail", q -> {
			JSONObject m = s.user(q.str("member_id"));
			JSONObject img = s.find("oldImages", "img_id", q.str("img_id"));
			if (m == null || img == null) {
				return Reply.fail(500, "发送失败");
			}
			if (!PaymentApi.charge(s, m, img.getInt("img_coin"), "高清图：" + img.getString("img_title"))) {
				return Reply.fail(300, "金币不足，请先充值");
			}
			return Reply.ok(null).put("message", "图片已发送到" + q.str("email"));
		});
		s.old("getvideo", q -> {
			JSONArray lista = new JSONArray(), list = new JSONArray();
			for (JSONObject v : s.rows("oldVideos")) {
				if (v.optBoolean("banner")) {
					lista.put(pick(v, "vid", "title", "first_image", "account_id", "author"));
				}
			}
			for (JSONObject c : s.rows("oldVideoCategories")) {
				if (c.getInt("parent") == 0) {
					JSONArray data = new JSONArray();
					for (JSONObject v : videosOf(s, c.getString("bvc_id"))) {
						data.put(pick(v, "vid", "title", "first_image", "account_id", "author"));
					}
					list.put(pick(c, "bvc_id", "bvc_title").put("data", data).put("child", children(s, c.getString("bvc_id"))));
				}
			}
			return Reply.ok(null).put("lista", lista).put("list", list);
		});
		s.old("getbvc", q -> {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject v : videosOf(s, q.str("id"))) {
				found.add(pick(v, "vid", "title", "first_image", "account_id", "author", "size"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : s.rows("oldVideoCategories")) {
				if (c.getInt("parent") == 0) {
					list.put(pick(c, "bvc_id", "bvc_title").put("child", children(s, c.getString("bvc_id"))));
				}
			}
			JSONArray page = new JSONArray(StubServer.page(found, q.integer("page", 1), PAGE));
			return (page.length() == 0 ? Reply.fail(300, "没有更多数据了") : Reply.ok(null)).put("listv", page).put("list", list);
		});
		// The stream of a video (its MP4, a placeholder file here), which the player plays and the download saves.
		s.get("/uc/video/getMp4", q -> s.find("oldVideos", "vid", q.str("vid")) == null ? null : new java.io.File(StubServer.DIR, "files/video/stream.mp4"));
		s.old("videoContent", q -> {
			JSONObject v = s.find("oldVideos", "account_id", q.str("account_id"));
			if (v == null) {
				return Reply.fail(300, "视频不存在");
			}
			JSONArray relate = new JSONArray();
			for (JSONObject o : s.rows("oldVideos")) {
				if (o != v && o.getString("bvc_id").equals(v.getString("bvc_id"))) {
					relate.put(pick(o, "title", "account_id", "vid", "first_image", "author", "size"));
				}
			}
			JSONObject c = collect(s, q.str("member_id"), "account_id", v.getString("account_id"));
			JSONObject detail = pick(v, "title", "author", "size", "duration", "context")
					.put("isCollect", c == null ? "0" : "1").put("collect_account_id", c == null ? "" : c.getString("collect_id"));
			return Reply.ok(new JSONObject().put("relate", relate).put("detail", detail));
		});
		s.old("videoCommentlist", q -> comments(s, "oldVideoComments", "account_id", q.str("account_id"), "vcomment"));
		s.old("videoComment", q -> comment(s, q, "oldVideoComments", "account_id", "vcomment"));
		s.old("videoCollect", q -> {
			JSONObject v = s.find("oldVideos", "account_id", q.str("account_id"));
			if (s.user(q.str("member_id")) == null || v == null) {
				return Reply.fail(500, "收藏失败");
			}
			String id = addCollect(s, q.str("member_id"), "video", pick(v, "account_id", "vid", "title", "first_image", "author"),
					"collect_account_id");
			return Reply.ok(null).put("collect_account_id", id);
		});
	}

	/** Comments of one picture or video, newest first, each with its replies. */
	private static JSONObject comments(StubServer s, String key, String field, String id, String p) throws Exception {
		JSONArray data = new JSONArray();
		List<JSONObject> all = s.rows(key);
		for (int i = all.size() - 1; i >= 0; i--) {
			JSONObject c = all.get(i);
			if (c.getString(field).equals(id) && c.getString("parent").isEmpty()) {
				JSONArray child = new JSONArray();
				for (JSONObject r : all) {
					if (r.getString("parent").equals(c.getString(p + "_id"))) {
						child.put(pick(r, p + "_id", p + "_content").put("member_name", name(s, r)));
					}
				}
				JSONObject m = s.user(c.getString("member_id"));
				data.put(pick(c, p + "_id", "member_id", p + "_content").put("member_name", name(s, c))
						.put("imageUrl", m == null ? "" : m.optString("imageUrl")).put("child", child));
			}
		}
		return data.length() == 0 ? Reply.fail(300, "暂无评论") : Reply.ok(data);
	}

	private static JSONObject comment(StubServer s, Req q, String key, String field, String p) throws Exception {
		String content = q.str("content");
		if (s.user(q.str("member_id")) == null || content == null || content.trim().isEmpty()) {
			return Reply.fail(500, "评论失败");
		}
		JSONArray all = s.data.getJSONArray(key);
		all.put(new JSONObject().put(p + "_id", String.valueOf(all.length() + 1)).put(field, q.str(field))
				.put("member_id", q.str("member_id")).put(p + "_content", content)
				.put("parent", q.str(p + "_id") == null ? "" : q.str(p + "_id")));
		return Reply.ok(null);
	}

	private static String name(StubServer s, JSONObject row) throws Exception {
		JSONObject m = s.user(row.getString("member_id"));
		return m == null ? "" : m.optString("nickname", m.getString("username"));
	}

	private static JSONObject collect(StubServer s, String member, String field, String id) throws Exception {
		for (JSONObject c : s.rows("oldCollects")) {
			if (c.getString("member_id").equals(member) && id.equals(c.optString(field))) {
				return c;
			}
		}
		return null;
	}

	private static String addCollect(StubServer s, String member, String type, JSONObject row, String idKey) throws Exception {
		JSONObject c = collect(s, member, type.equals("image") ? "img_id" : "account_id",
				row.getString(type.equals("image") ? "img_id" : "account_id"));
		if (c == null) {
			JSONArray all = s.data.getJSONArray("oldCollects");
			String id = String.valueOf(all.length() + 100);
			c = row.put("collect_id", id).put(idKey, id).put("member_id", member).put("type", type);
			all.put(c);
		}
		return c.getString("collect_id");
	}

	/** The videos of a category and of its sub-categories. */
	private static List<JSONObject> videosOf(StubServer s, String bvc) throws Exception {
		List<String> ids = new ArrayList<String>();
		ids.add(bvc);
		for (JSONObject c : s.rows("oldVideoCategories")) {
			if (c.getString("parent").equals(bvc)) {
				ids.add(c.getString("bvc_id"));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : s.rows("oldVideos")) {
			if (ids.contains(v.getString("bvc_id"))) {
				out.add(v);
			}
		}
		return out;
	}

	private static JSONArray children(StubServer s, String bvc) throws Exception {
		JSONArray child = new JSONArray();
		for (JSONObject c : s.rows("oldVideoCategories")) {
			if (c.getString("parent").equals(bvc)) {
				child.put(pick(c, "bvc_id", "bvc_title"));
			}
		}
		return child;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : keys) {
			out.put(k, from.get(k).toString());
		}
		return out;
	}

}
