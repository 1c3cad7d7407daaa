// Part of the server stand-in (see StubServer): the older version's channel methods (/?c=api&a=...):
// review categories and teachers, the teachers' works, work uploads for review, studios and their categories.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OldChannelApi {
	private static final int STUDIO_PAGE = 9;

	static void install(StubServer s) {
		s.old("channel", q -> {
			JSONArray marking = new JSONArray(), studio = new JSONArray();
			for (JSONObject c : s.rows("teacherCategories")) {
				marking.put(category(c).put("imageUrl", c.getString("imageUrl")));
			}
			for (JSONObject st : s.rows("studios")) {
				studio.put(studio(st));
			}
			return Reply.ok(null).put("marking", marking).put("studio", studio);
		});
		// The categories, and the teachers of the one asked for; 300 for a category that does not exist.
		s.old("marking", q -> {
			if (s.find("teacherCategories", "id", q.str("teacher_category_id")) == null) {
				return Reply.fail(300, "暂无数据");
			}
			JSONArray marking = new JSONArray(), teacher = new JSONArray();
			for (JSONObject c : s.rows("teacherCategories")) {
				marking.put(category(c));
			}
			for (JSONObject t : s.rows("teachers")) {
				if (t.getString("category_id").equals(q.str("teacher_category_id"))) {
					teacher.put(new JSONObject().put("teacher_id", t.getString("id")).put("teacher_name", t.getString("name"))
							.put("teacher_description", t.getString("description")).put("imageUrl", t.getString("imageUrl"))
							.put("coin", t.getString("coin")));
				}
			}
			return Reply.ok(null).put("marking", marking).put("teacher", teacher);
		});
		s.old("opus", q -> {
			JSONArray data = new JSONArray();
			for (JSONObject o : s.rows("teacherOpus")) {
				if (o.getString("teacher_id").equals(q.str("teacher_id"))) {
					data.put(new JSONObject().put("teacher_opus_id", o.getString("id")).put("teacher_opus_title", o.getString("title"))
							.put("imageUrl", o.getString("imageUrl")).put("HDimageUrl", o.getString("HDimageUrl")));
				}
			}
			return data.length() == 0 ? Reply.fail(300, "暂无作品") : Reply.ok(data);
		});
		s.old("teacherDetails", q -> {
			JSONObject t = s.find("teachers", "id", q.str("teacher_id"));
			return t == null ? Reply.fail(300, "老师不存在") : Reply.ok(new JSONObject().put("teacher_content", t.getString("content")));
		});
		s.old("studio", q -> {
			JSONArray all = s.data.getJSONArray("studios"), data = new JSONArray();
			int page = q.integer("page", 1);
			for (int i = (page - 1) * STUDIO_PAGE; i >= 0 && i < Math.min(all.length(), page * STUDIO_PAGE); i++) {
				data.put(studio(all.getJSONObject(i)));
			}
			return data.length() == 0 ? Reply.fail(300, "没有更多专场") : Reply.ok(data);
		});
		s.old("studioSummary", q -> {
			JSONObject st = s.find("studios", "id", q.str("studio_id"));
			JSONArray data = new JSONArray();
			for (int i = 0; st != null && i < st.getJSONArray("categories").length(); i++) {
				JSONObject c = st.getJSONArray("categories").getJSONObject(i);
				data.put(new JSONObject().put("studio_c_d_id", c.getString("id")).put("studio_category_title", c.getString("title"))
						.put("studio_category_description", c.getString("description")));
			}
			return data.length() == 0 ? Reply.fail(300, "暂无数据") : Reply.ok(data);
		});
		// A work sent for review: the teacher's price is paid from the member's coins, and the work joins the
		// teacher's list ("opus", shown by memberOpus).
		s.old("addopus", q -> {
			JSONObject m = s.find("users", "id", q.str("member_id")), t = s.find("teachers", "id", q.str("teacher_id"));
			byte[] image = q.files.get("imageUrl");
			String title = q.str("title");
			if (m == null) {
				return Reply.fail(400, "请先登录");
			}
			if (t == null || title == null || title.trim().isEmpty() || image == null || image.length == 0) {
				return Reply.fail(300, "请填写作品标题并选择图片");
			}
			if (!PaymentApi.charge(s, m, Integer.parseInt(t.getString("coin")), "评卷：" + title)) {
				return Reply.fail(300, "学币不足，请先充值");
			}
			JSONArray opus = s.list("opus");
			String id = String.valueOf(opus.length() + 1), name = "opus_" + id + ".jpg";
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			s.upload("files/work/" + name, image);
			opus.put(new JSONObject().put("opus_id", id).put("opus_title", title).put("imageUrl", name)
					.put("teacher_id", t.getString("id")).put("teacher_name", t.getString("name"))
					.put("member_id", m.get("id").toString()).put("addtime", now).put("comments", new JSONArray()));
			return Reply.ok(null).put("message", "上传成功");
		});
	}

	private static JSONObject category(JSONObject c) throws Exception {
		return new JSONObject().put("teacher_category_id", c.getString("id")).put("teacher_category_title", c.getString("title"));
	}

	private static JSONObject studio(JSONObject st) throws Exception {
		return new JSONObject().put("studio_id", st.getString("id")).put("studio_name", st.getString("name"))
				.put("imageUrl", st.getString("imageUrl"));
	}

}
