// Part of the server stand-in (see StubServer): the video screen's endpoints of the new API: a video's play details
// (permission, the member's collect status, the related videos of its group), the play records (state key "records"
// [{member_id,account_id,time}], time in Unix seconds as the app reads it; the my tab lists them) and the download count (kept on the video as "downloadCount").
// A video plays when it is free, the member is VIP, or it is a class bill's trial video or in a class bill the member got.
package com.telbetro.xueyi.server;

import static com.telbetro.xueyi.server.StubServer.each;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoApi {
	static void install(StubServer s) throws Exception {
		if (!s.data.has("records")) {
			s.data.put("records", new JSONArray());
		}
		s.api("learn/play", q -> {
			int id = q.integer("account_id", 0), member = q.integer("member_id", 0);
			JSONObject v = s.find("videos", "account_id", id);
			if (v == null) {
				return Reply.fail(300, "该视频不存在");
			}
			JSONObject details = new JSONObject().put("account_id", id).put("title", v.getString("title"))
					.put("context", v.getString("context")).put("bvc_id", v.getInt("bvc_id")).put("author", v.getString("author"))
					.put("big_image", v.optString("big_image", v.getString("first_image")))
					.put("collectStatus", CommentApi.collected(s, member, "video").contains(id) ? 1 : 0)
					.put("playPermission", canPlay(s, member, v) ? "CAN_PLAY" : "NO_PERMISSION");
			JSONArray relate = new JSONArray();
			for (JSONObject o : each(s.data.getJSONArray("videos"))) {
				if (o.getInt("bvc_id") == v.getInt("bvc_id") && o.getInt("account_id") != id) {
					relate.put(StudyApi.video(s, o.getInt("account_id"), member));
				}
			}
			return Reply.ok(new JSONObject().put("details", details).put("relate", relate));
		});
		s.api("learn/record", q -> {
			int id = q.integer("account_id", 0), member = q.integer("member_id", 0);
			if (s.user(member) == null || s.find("videos", "account_id", id) == null) {
				return Reply.fail(500, "参数错误");
			}
			s.data.getJSONArray("records").put(new JSONObject().put("member_id", member).put("account_id", id)
					.put("time", System.currentTimeMillis() / 1000));
			return Reply.ok(null);
		});
		s.api("learn/videoDownloadCount", q -> {
			JSONArray ids = q.json.getJSONArray("account_ids");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject v = s.find("videos", "account_id", ids.getInt(i));
				if (v != null) {
					v.put("downloadCount", v.optInt("downloadCount") + 1);
				}
			}
			return Reply.ok(null);
		});
	}

	static boolean canPlay(StubServer s, int member, JSONObject v) throws Exception {
		JSONObject u = s.user(member);
		if (v.optBoolean("free") || u != null && u.optString("vip").endsWith("YES")) {
			return true;
		}
		for (JSONObject l : each(s.data.getJSONArray("lessons"))) {
			for (JSONObject lv : each(l.getJSONArray("videos"))) {
				if (lv.getInt("account_id") == v.getInt("account_id")
						&& (lv.getString("freeTrySeeFlag").equals("YES") || StudyApi.bought(s, member, l.getInt("lessonId")))) {
					return true;
				}
			}
		}
		return false;
	}
}
