// Part of the server stand-in (see StubServer): the reply envelope {"code", "message", "data"}.
package com.telbetro.xueyi.server;

import org.json.JSONObject;

public class Reply {
	public static JSONObject ok(Object data) throws Exception {
		JSONObject r = new JSONObject().put("code", 200).put("message", "成功");
		return data == null ? r : r.put("data", data);
	}

	public static JSONObject fail(int code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}
}
