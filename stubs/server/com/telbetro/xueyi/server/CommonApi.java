// Part of the server stand-in (see StubServer): the version check of the new API.
package com.telbetro.xueyi.server;

import org.json.JSONObject;

class CommonApi {
	static void install(StubServer s) {
		// 500: the app's version is the current one; 200: a newer one, with its download.
		s.api("Common/version", q -> {
			JSONObject v = s.data.getJSONObject("version");
			return v.getString("versionId").equals(q.str("versionId")) ? Reply.fail(500, "已经是最新版本") : Reply.ok(v);
		});
	}
}
