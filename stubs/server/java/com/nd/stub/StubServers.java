// Stand-in servers for the app's back ends, started in-process by the tests and the start command:
// one HTTP listener on 127.0.0.1:80 that dispatches by Host header, the IM LBS port and the IMS socket.
// The host names reach 127.0.0.1 through the JVM hosts file (src/test/resources/hosts).
package com.nd.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServers {
	/** A request as the sites see it. */
	static final class Req {
		String method, path;
		final Map<String, String> q = new HashMap<>();
		byte[] body;
		HttpExchange ex;

		JSONObject json() {
			try {
				return body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
			} catch (Exception e) {
				return new JSONObject();
			}
		}

		String[] parts() {
			return path.replaceAll("^/+|/+$", "").split("/");
		}
	}

	/** A site's answer: status and body (JSONObject, JSONArray, String or byte[]). */
	static final class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	interface Site {
		Reply serve(Req r) throws Exception;
	}

	private static HttpServer http;
	private static ImServer im;
	public static UapServer uap;
	public static AuthServer auth;
	public static ShellSites shell;

	/** Starts every stand-in and points the IM client at this machine. */
	public static synchronized void start() throws Exception {
		if (http != null) return;
		uap = new UapServer();
		auth = new AuthServer(uap);
		shell = new ShellSites(uap);
		Map<String, Site> sites = new HashMap<>();
		sites.put("auth.example", auth);
		sites.put("uap.example", uap);
		sites.put("post.uap.example", uap);
		for (String h : new String[] {"stats.example", "reports.example", "xmlserver.example", "api.update.example", "files.example"})
			sites.put(h, shell);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.http.port", 80)), 50);
		http.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread t = new Thread(task);
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", ex -> {
			try {
				String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
				Site site = sites.get(host);
				Req r = new Req();
				r.ex = ex;
				r.method = ex.getRequestMethod();
				r.path = ex.getRequestURI().getRawPath();
				String query = ex.getRequestURI().getRawQuery();
				if (query != null)
					for (String kv : query.split("&")) {
						int i = kv.indexOf('=');
						if (i > 0) r.q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				r.body = readAll(ex.getRequestBody());
				Reply reply = site == null ? new Reply(404, "no such host") : site.serve(r);
				if (reply == null) reply = new Reply(404, "not found: " + r.path);
				byte[] out = reply.body instanceof byte[] ? (byte[]) reply.body
						: String.valueOf(reply.body == null ? "" : reply.body).getBytes(StandardCharsets.UTF_8);
				String type = reply.body instanceof byte[] ? "application/octet-stream"
						: reply.body instanceof JSONObject || reply.body instanceof JSONArray ? "application/json; charset=utf-8"
						: "text/plain; charset=utf-8";
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
				if (out.length > 0) ex.getResponseBody().write(out);
			} catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		http.start();
		System.setProperty("ims.host", "127.0.0.1");
		im = new ImServer(uap, auth, Integer.getInteger("ims.port", 7779));
	}

	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		im.close();
		http = null;
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
