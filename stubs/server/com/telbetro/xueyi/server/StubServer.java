// Stand-in for the app's own server, which can't be had here: one in-process HTTP server on the JDK's
// com.sun.net.httpserver, on 127.0.0.1:80 and, with TLS (stubs/server.p12), on 443. stubs/hosts points the
// code's server host names at this machine. Its state lives in memory, seeded from stubs/server/data.json;
// each endpoint (the *Api classes) computes its reply from that state and the request.
package com.telbetro.xueyi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	public interface Route {
		/** Returns a JSONObject (sent as JSON), a String, a byte[] or a File. */
		Object handle(Req q) throws Exception;
	}

	public static final File DIR = new File("stubs/server");
	public final JSONObject data;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
	private HttpServer http;
	private HttpsServer https;

	private StubServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8));
		// Each area's endpoints:
		CommonApi.install(this);
		UserApi.install(this);
		OldChannelApi.install(this);
		OldMainApi.install(this);
		StudyApi.install(this);
		CommentApi.install(this);
		VideoApi.install(this);
		PaintApi.install(this);
		PaymentApi.install(this);
		MyApi.install(this);
		OldPersonApi.install(this);
		OldPictureApi.install(this);
	}

	public static StubServer start() throws Exception {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
		try (FileInputStream in = new FileInputStream(new File("stubs/server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { s.http, s.https }) {
			server.createContext("/", s::serve);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return s;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** POST /Api/&lt;path&gt; of the new API. */
	public void api(String path, Route route) {
		routes.put("/Api/" + path, route);
	}

	/** A list of the state, made (empty) when the state has none yet. */
	public JSONArray list(String key) throws Exception {
		if (!data.has(key)) {
			data.put(key, new JSONArray());
		}
		return data.getJSONArray(key);
	}

	/** The objects of a list of the state. */
	public List<JSONObject> rows(String key) throws Exception {
		return each(list(key));
	}

	/** The objects of a JSON array (none for null). */
	public static List<JSONObject> each(JSONArray a) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	/** The first object of a list of the state whose field reads as value, or null. */
	public JSONObject find(String key, String field, Object value) throws Exception {
		return find(list(key), field, value);
	}

	/** The first object of a JSON array whose field reads as value, or null. */
	public static JSONObject find(JSONArray a, String field, Object value) {
		for (JSONObject o : each(a)) {
			if (String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	/** The user whose id reads as id (a number or its text), or null. */
	public JSONObject user(Object id) throws Exception {
		return id == null ? null : find("users", "id", id);
	}

	/** One page (from 1) of size rows; none past the last. */
	public static List<JSONObject> page(List<JSONObject> all, int page, int size) {
		return all.subList(Math.min(all.size(), Math.max(0, page - 1) * size), Math.min(all.size(), Math.max(0, page) * size));
	}

	/** Any other path, e.g. a stream's download. */
	public void get(String path, Route route) {
		routes.put(path, route);
	}

	/** /?c=api&amp;a=&lt;method&gt; of the old API. */
	public void old(String method, Route route) {
		routes.put("old:" + method, route);
	}

	/** Keeps a file the app sent (an upload) in memory, served at /&lt;path&gt; from then on. */
	public void upload(String path, byte[] bytes) {
		uploads.put("/" + path, bytes);
	}

	private void serve(HttpExchange ex) {
		try {
			Req q = new Req(ex);
			String path = ex.getRequestURI().getPath();
			Route route = "api".equals(q.query.get("c")) ? routes.get("old:" + q.query.get("a")) : routes.get(path);
			Object body = null;
			if (route != null) {
				synchronized (this) {
					body = route.handle(q);
				}
			} else if (uploads.containsKey(path)) {
				body = uploads.get(path);
			} else if (path.startsWith("/files/") || path.startsWith("/xueyi/files/")) {
				File f = new File(DIR, path.substring(path.indexOf("files/")));
				body = f.isFile() ? f : null;
			}
			byte[] out;
			if (body instanceof File) {
				out = Files.readAllBytes(((File) body).toPath());
			} else if (body instanceof byte[]) {
				out = (byte[]) body;
			} else if (body != null) {
				out = body.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", body instanceof JSONObject
						? "application/json; charset=utf-8" : "text/html; charset=utf-8");
			} else {
				out = "not found".getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}
}
