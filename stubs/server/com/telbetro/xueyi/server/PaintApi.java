// Part of the server stand-in (see StubServer): the paint tab's endpoints of the new API. Paintings
// ("images", with their coin prices) and their categories ("imgCategories", parentId 0 = a material
// category) come from data.json; praises, downloads and e-mails change that state in memory.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PaintApi {
	static final String HOST = "http://www.paint-server.example/";
	static final int PAGE = 6;

	static void install(StubServer s) {
		s.api("paint/recommend", q -> {
			for (JSONObject img : s.rows("images")) {
				if (img.optBoolean("recommend")) {
					return Reply.ok(dto(s, img, q));
				}
			}
			return Reply.fail(300, "暂无推荐");
		});
		s.api("paint/image", q -> {
			JSONObject img = image(s, q.integer("imgId", 0));
			return img == null ? Reply.fail(500, "图片不存在") : Reply.ok(dto(s, img, q));
		});
		s.api("paint/praise", q -> {
			JSONObject img = image(s, q.integer("imgId", 0));
			if (img == null) {
				return Reply.fail(500, "图片不存在");
			}
			JSONArray by = praisedBy(img);
			if (has(by, q.integer("member_id", 0))) {
				return Reply.fail(500, "已点赞");
			}
			by.put(q.integer("member_id", 0));
			img.put("imgPraiseNum", img.optInt("imgPraiseNum") + 1);
			return Reply.ok(null);
		});
		s.api("paint/material", q -> {
			List<JSONObject> cats = new ArrayList<JSONObject>();
			for (JSONObject c : s.rows("imgCategories")) {
				if (c.getInt("parentId") == 0) {
					cats.add(new JSONObject().put("imgCategoryId", c.getInt("imgCategoryId"))
							.put("imgCategoryTitle", c.getString("imgCategoryTitle")).put("imgUrl", c.getString("imgUrl"))
							.put("num", images(s, c.getInt("imgCategoryId"), null).size()));
				}
			}
			List<JSONObject> page = StubServer.page(cats, q.integer("page", 1), PAGE);
			return page.isEmpty() ? Reply.fail(300, "没有更多数据了") : Reply.ok(new JSONArray(page));
		});
		s.api("paint/imageCategoryAndList", q -> {
			int id = q.integer("imgCategoryId", 0), pageNo = q.integer("page", 1);
			JSONObject cat = s.find("imgCategories", "imgCategoryId", id);
			if (cat == null) {
				return Reply.fail(500, "分类不存在");
			}
			// The menu: the sub-categories of the material category that id is, or belongs to.
			int top = cat.getInt("parentId") == 0 ? id : cat.getInt("parentId");
			JSONArray menu = new JSONArray();
			for (JSONObject c : s.rows("imgCategories")) {
				if (c.getInt("parentId") == top) {
					menu.put(new JSONObject().put("imgCategoryId", c.getInt("imgCategoryId"))
							.put("imgCategoryTitle", c.getString("imgCategoryTitle")));
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject img : StubServer.page(images(s, id, null), pageNo, PAGE)) {
				// This one reply gives the image path relative to the paint host; the app prefixes it.
				list.put(item(img).put("imgUrlSD", img.getString("imgUrlSD").substring(HOST.length())));
			}
			return pageNo > 1 && list.length() == 0 ? Reply.fail(300, "没有更多数据了")
					: Reply.ok(new JSONObject().put("categoryList", menu).put("imageList", list));
		});
		s.api("user/imgCategory", q -> {
			JSONArray list = new JSONArray();
			for (JSONObject img : StubServer.page(images(s, q.integer("imgCategoryId", 0), collected(s, q)), q.integer("page", 1), PAGE)) {
				list.put(item(img));
			}
			return list.length() > 0 ? Reply.ok(list) : Reply.fail(300, q.integer("page", 1) > 1 ? "没有更多数据了" : "暂无收藏的图片");
		});
		s.api("paint/downloadImg", q -> {
			JSONObject img = image(s, q.integer("imgId", 0));
			return img == null ? Reply.fail(500, "图片不存在") : pay(s, q, img);
		});
		s.api("paint/uploadImgSendEmail", q -> {
			JSONObject img = image(s, q.integer("imgId", 0));
			if (img == null) {
				return Reply.fail(500, "图片不存在");
			}
			JSONObject r = pay(s, q, img);
			if (r.getInt("code") == 200) {
				// The e-mail that would go out: kept as the server's outbox.
				if (!s.data.has("mails")) {
					s.data.put("mails", new JSONArray());
				}
				s.data.getJSONArray("mails").put(new JSONObject().put("to", q.str("email")).put("imgId", img.getInt("imgId")));
				r.put("message", "已发送");
			}
			return r;
		});
	}

	/** The member (checked by payPassword) buys the painting with its coins; the reply always carries a message. */
	private static JSONObject pay(StubServer s, Req q, JSONObject img) throws Exception {
		JSONObject u = s.find("users", "id", q.integer("member_id", 0));
		if (u == null || !u.getString("password").equals(q.str("payPassword"))) {
			return Reply.fail(500, "支付密码错误");
		}
		if (!PaymentApi.charge(s, u, img.getInt("imgCoin"), img.getString("imgTitle"))) {
			return Reply.fail(500, "余额不足，请先充值");
		}
		return Reply.ok(new JSONObject().put("coin", u.optDouble("coin", 0))).put("message", "购买成功");
	}

	/** The whole painting as PaintImageDto reads it, with this member's praise and collect state. */
	private static JSONObject dto(StubServer s, JSONObject img, Req q) throws Exception {
		int member = q.integer("member_id", 0);
		JSONObject d = item(img);
		for (String k : new String[] { "imgCoin", "imgAuthor", "imgsizeSD", "imgsizeHD", "imgCollectNum", "imgPraiseNum" }) {
			d.put(k, img.get(k));
		}
		d.put("praiseStatus", has(praisedBy(img), member) ? 1 : 0);
		d.put("collectStatus", member != 0 && collected(s, q).contains(img.getInt("imgId")) ? 1 : 0);
		int comments = 0;
		JSONArray all = s.data.optJSONArray("comments");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			comments += "imgId".equals(c.optString("target")) && c.optInt("id") == img.getInt("imgId") ? 1 : 0;
		}
		return d.put("commentNum", comments);
	}

	private static JSONObject item(JSONObject img) throws Exception {
		return new JSONObject().put("imgId", img.getInt("imgId")).put("imgTitle", img.getString("imgTitle"))
				.put("imgUrlSD", img.getString("imgUrlSD"));
	}

	/** The paintings of a category and of its sub-categories, only those in ids when given. */
	static List<JSONObject> images(StubServer s, int categoryId, List<Integer> ids) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject img : s.rows("images")) {
			JSONObject c = s.find("imgCategories", "imgCategoryId", img.getInt("imgCategoryId"));
			if ((img.getInt("imgCategoryId") == categoryId || c.getInt("parentId") == categoryId)
					&& (ids == null || ids.contains(img.getInt("imgId")))) {
				out.add(img);
			}
		}
		return out;
	}

	/** The images the member collected (state key "collects", kept by user/collect). */
	private static List<Integer> collected(StubServer s, Req q) throws Exception {
		List<Integer> out = new ArrayList<Integer>();
		JSONArray all = s.data.optJSONArray("collects");
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if (c.getInt("member_id") == q.integer("member_id", 0) && "image".equals(c.getString("type"))) {
				out.add(c.getInt("id"));
			}
		}
		return out;
	}

	static JSONObject image(StubServer s, int id) throws Exception {
		return s.find("images", "imgId", id);
	}

	private static JSONArray praisedBy(JSONObject img) throws Exception {
		if (!img.has("praisedBy")) {
			img.put("praisedBy", new JSONArray());
		}
		return img.getJSONArray("praisedBy");
	}

	private static boolean has(JSONArray a, int v) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optInt(i) == v) {
				return true;
			}
		}
		return false;
	}

}
