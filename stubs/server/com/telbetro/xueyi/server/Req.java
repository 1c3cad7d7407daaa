// Part of the server stand-in (see StubServer): one request, with its JSON body (new API), its form or
// multipart fields (old API and uploads), its uploaded files and its query.
package com.telbetro.xueyi.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
	public final Map<String, String> query = new HashMap<String, String>();
	public final Map<String, String> form = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> headers = new HashMap<String, String>();
	public JSONObject json = new JSONObject();
	public final byte[] body;

	Req(HttpExchange ex) throws Exception {
		for (String k : ex.getRequestHeaders().keySet()) {
			headers.put(k.toUpperCase(), ex.getRequestHeaders().getFirst(k));
		}
		parseForm(ex.getRequestURI().getRawQuery(), query);
		body = readAll(ex.getRequestBody());
		String type = String.valueOf(headers.get("CONTENT-TYPE"));
		String text = new String(body, StandardCharsets.UTF_8);
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (text.trim().startsWith("{")) {
			json = new JSONObject(text);
		} else {
			parseForm(text, form);
		}
	}

	/** A value from the JSON body, the form or the query; null when absent. */
	public String str(String key) {
		if (json.has(key) && !json.isNull(key)) {
			return json.opt(key).toString();
		}
		return form.containsKey(key) ? form.get(key) : query.get(key);
	}

	/** A whole-number value, or def when absent or empty. */
	public int integer(String key, int def) {
		String v = str(key);
		return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
	}

	private static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private void parseMultipart(String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = between(head, "name=\"", "\"");
			if (name == null) {
				continue;
			}
			if (head.contains("filename=\"")) {
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a);
		return i < 0 ? null : s.substring(i + a.length(), s.indexOf(b, i + a.length()));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
