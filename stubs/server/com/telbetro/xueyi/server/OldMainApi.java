// Part of the server stand-in (see StubServer): the older version's entry and news methods (/?c=api&a=...):
// the version check, news categories, news pages, the article with its ad, the ad, and the search of news,
// videos, pictures and studios.
package com.telbetro.xueyi.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OldMainApi {
	static final int NEWS_PAGE = 5, SEARCH_PAGE = 10, HOT = 5;

	static void install(StubServer s) {
		// 500: the app's version is the newest; 200: a newer one, with its download.
		s.old("version", q -> {
			JSONObject v = s.data.getJSONObject("oldVersion");
			return v.getString("version_app_id").equals(q.str("version_app_id")) ? Reply.fail(500, "已是最新版本") : Reply.ok(v);
		});
		s.old("newsCategory", q -> {
			JSONArray data = new JSONArray();
			for (JSONObject c : s.rows("newsCategories")) {
				data.put(new JSONObject().put("newsc_id", c.getString("newsc_id")).put("newsc_title", c.getString("newsc_title")));
			}
			return Reply.ok(data);
		});
		// The category's hot items and its first page of news.
		s.old("getnews", q -> {
			List<JSONObject> all = news(s, q.str("newsc_id"));
			if (all == null) {
				return Reply.fail(500, "分类不存在");
			}
			JSONArray hot = new JSONArray();
			for (JSONObject n : all) {
				if (n.getBoolean("hot") && hot.length() < HOT) {
					hot.put(new JSONObject().put("news_id", n.getString("news_id")).put("news_title", n.getString("news_title"))
							.put("HDimageUrl", n.getString("HDimageUrl")));
				}
			}
			return Reply.ok(new JSONObject().put("listt", hot).put("listn", rows(StubServer.page(all, q.integer("page", 1), NEWS_PAGE))));
		});
		// A later page of the category's news; 300 past the last.
		s.old("newsCategoryList", q -> {
			List<JSONObject> all = news(s, q.str("newsc_id"));
			if (all == null) {
				return Reply.fail(500, "分类不存在");
			}
			JSONArray data = rows(StubServer.page(all, q.integer("page", 1), NEWS_PAGE));
			return data.length() == 0 ? Reply.fail(300, "没有更多了") : Reply.ok(data);
		});
		s.old("getnewsdetails", q -> {
			JSONObject n = s.find("news", "news_id", q.str("news_id"));
			if (n == null) {
				return Reply.fail(300, "资讯不存在");
			}
			JSONObject ad = s.find("newsAds", "ad_id", n.getString("ad_id"));
			return Reply.ok(new JSONObject().put("url", "http://www.app.example/?c=news&id=" + n.getString("news_id"))
					.put("news", new JSONObject().put("news_content", n.getString("news_content")))
					.put("ad", new JSONObject().put("ad_id", ad.getString("ad_id")).put("ad_title", ad.getString("ad_title"))
							.put("imageUrl", ad.getString("imageUrl"))));
		});
		s.old("getnewsad", q -> {
			JSONObject ad = s.find("newsAds", "ad_id", q.str("ad_id"));
			return ad == null ? Reply.fail(300, "广告不存在") : Reply.ok(new JSONObject().put("ad_content", ad.getString("ad_content")));
		});
		// Titles containing the keyword, in category 1 news (type_id: news category), 2 videos (type_id: bvc_id),
		// 3 pictures, 4 studios; paged; 300 when the page is empty, 500 for an unknown category.
		s.old("search", q -> {
			String keyword = q.str("keyword") == null ? "" : q.str("keyword").trim();
			String type = q.str("type_id") == null ? "" : q.str("type_id");
			List<JSONObject> hits = new ArrayList<JSONObject>();
			switch (String.valueOf(q.str("category_id"))) {
			case "1":
				for (JSONObject n : s.rows("news")) {
					if (match(n.getString("news_title"), keyword) && (type.isEmpty() || type.equals(n.getString("newsc_id")))) {
						hits.add(newsRow(n));
					}
				}
				break;
			case "2":
				for (JSONObject v : s.rows("oldVideos")) {
					if (match(v.getString("title"), keyword) && (type.isEmpty() || type.equals(v.getString("bvc_id")))) {
						hits.add(new JSONObject().put("vid", v.getString("vid")).put("account_id", v.getString("account_id"))
								.put("title", v.getString("title")).put("first_image", v.getString("first_image"))
								.put("size", v.getString("size")).put("author", v.getString("author")));
					}
				}
				break;
			case "3":
				for (JSONObject i : s.rows("oldImages")) {
					if (match(i.getString("img_title"), keyword)) {
						hits.add(new JSONObject().put("img_id", i.getString("img_id")).put("img_title", i.getString("img_title"))
								.put("imageUrl", i.getString("imageUrl")).put("img_size", i.getString("img_size"))
								.put("img_author", i.getString("img_author")));
					}
				}
				break;
			case "4":
				for (JSONObject st : s.rows("studios")) {
					if (match(st.getString("name"), keyword)) {
						hits.add(new JSONObject().put("studio_id", st.getString("id")).put("studio_name", st.getString("name"))
								.put("imageUrl", st.getString("imageUrl")));
					}
				}
				break;
			default:
				return Reply.fail(500, "分类不存在");
			}
			JSONArray data = rows(StubServer.page(hits, q.integer("page", 1), SEARCH_PAGE));
			return data.length() == 0 ? Reply.fail(300, "没有更多了") : Reply.ok(data);
		});
	}

	private static boolean match(String title, String keyword) {
		return !keyword.isEmpty() && title.contains(keyword);
	}

	/** The category's news as list rows, or null when there is no such category. */
	private static List<JSONObject> news(StubServer s, String newsc_id) throws Exception {
		if (s.find("newsCategories", "newsc_id", newsc_id) == null) {
			return null;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : s.rows("news")) {
			if (n.getString("newsc_id").equals(newsc_id)) {
				out.add(n);
			}
		}
		return out;
	}

	private static JSONObject newsRow(JSONObject n) throws Exception {
		return new JSONObject().put("news_id", n.getString("news_id")).put("imageUrl", n.getString("imageUrl"))
				.put("news_title", n.getString("news_title")).put("news_description", n.getString("news_description"))
				.put("news_posts", n.getString("news_posts"));
	}

	/** The rows as the lists send them: a news item as its list row. */
	private static JSONArray rows(List<JSONObject> page) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : page) {
			out.put(row.has("newsc_id") ? newsRow(row) : row);
		}
		return out;
	}

}
