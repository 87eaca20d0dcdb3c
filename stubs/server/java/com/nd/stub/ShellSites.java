// Stand-ins for the small endpoints: usage check-in and version check (stats.example), feedback
// (reports.example), the game area/server catalogue XML (xmlserver.example), the IM update check
// (api.update.example) and the share-file service for pictures and voice (files.example).
package com.nd.stub;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ShellSites implements StubServers.Site {
	private final UapServer uap;
	/** What the sites were sent. */
	public final List<String> checkins = new ArrayList<>(), feedback = new ArrayList<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();
	/** catalogue file -> area name -> its servers. */
	private final Map<String, Map<String, String[]>> catalogue = new LinkedHashMap<>();
	/** The release on offer (null: none) and where to get it. */
	public volatile String releaseVersion, releaseUrl;

	ShellSites(UapServer uap) {
		this.uap = uap;
		catalogue.put("my.xml", Map.of("Area 1", new String[] {"Server 1", "Server 2"}));
		catalogue.put("Chsjmy.xml", Map.of("Area 1", new String[] {"Server 1"}));
	}

	@Override
	public StubServers.Reply serve(StubServers.Req r) throws Exception {
		String path = r.path, host = r.ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		if (host.equals("stats.example") && path.endsWith("checkin.aspx")) {
			synchronized (checkins) {
				checkins.add(r.q.get("ver") + " " + new JSONObject(r.q.get("info")));
			}
			return new StubServers.Reply(200, new JSONObject().put("Code", 0));
		}
		if (host.equals("stats.example") && path.endsWith("ver.aspx")) {
			boolean newer = newer(releaseVersion, r.q.get("v"));
			return new StubServers.Reply(200, new JSONObject().put("Code", newer ? "1" : "0").put("Info", newer ? releaseUrl : ""));
		}
		if (host.equals("reports.example")) {
			String text = r.q.getOrDefault("bugcontent", "").trim();
			if (text.isEmpty()) return new StubServers.Reply(200, new JSONObject().put("Code", 1).put("ErrorDesc", "empty feedback"));
			synchronized (feedback) {
				feedback.add(text);
			}
			return new StubServers.Reply(200, new JSONObject().put("Code", 0));
		}
		if (host.equals("xmlserver.example")) {
			Map<String, String[]> areas = catalogue.get(path.substring(path.lastIndexOf('/') + 1));
			if (areas == null) return null;
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewDataSet>");
			int areaId = 0, serverId = 0;
			for (Map.Entry<String, String[]> a : areas.entrySet()) {
				xml.append("<MainTable><key>").append(++areaId).append("</key><name>").append(a.getKey()).append("</name></MainTable>");
				for (String s : a.getValue())
					xml.append("<SubTable><key>").append(++serverId).append("</key><name>").append(s)
							.append("</name><ParentKey>").append(areaId).append("</ParentKey></SubTable>");
			}
			return new StubServers.Reply(200, xml.append("</NewDataSet>").toString());
		}
		if (host.equals("api.update.example")) {
			JSONObject in = r.json();
			String sum = "";
			for (String k : new String[] {"app_id", "plat_name", "rdm", "cur_ver", "os_ver", "mob_type", "device_id", "resolution"})
				sum += in.optString(k);
			String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sum.getBytes(StandardCharsets.UTF_8))));
			if (!md5.equals(in.optString("checkcode"))) return new StubServers.Reply(200, new JSONObject().put("code", 403).put("msg", "bad checkcode"));
			if (!newer(releaseVersion, in.optString("cur_ver")))
				return new StubServers.Reply(200, new JSONObject().put("code", 304).put("msg", "no newer version"));
			return new StubServers.Reply(200, new JSONObject().put("code", 200).put("cur_ver", releaseVersion).put("file_size", "0")
					.put("pub_date", "").put("file_url", releaseUrl).put("detail", "version " + releaseVersion));
		}
		// The chat keeps the shell sign-in sid that SnsActivity hands on as its UAP sid; accepted here as the IM server accepts it.
		if (host.equals("files.example")) {
			if (path.endsWith("down.php")) {
				byte[] data;
				synchronized (files) {
					data = files.get(r.q.get("k"));
				}
				return data == null ? null : new StubServers.Reply(200, data);
			}
			if (!uap.sessionExists(r.q.get("s")) && !StubServers.auth.sessions.containsKey(String.valueOf(r.q.get("s")))) return new StubServers.Reply(403, new JSONObject().put("result", 403).put("errorinfo", "no session"));
			if (path.endsWith("check.php")) return new StubServers.Reply(200, new JSONObject().put("result", 200));
			if (path.endsWith("upload_rest.php")) {
				byte[] data = filePart(r);
				if (data == null) return new StubServers.Reply(200, new JSONObject().put("result", 400).put("errorinfo", "no file"));
				String key = UUID.randomUUID().toString().replace("-", "");
				synchronized (files) {
					files.put(key, data);
				}
				return new StubServers.Reply(200, new JSONObject().put("result", 200).put("fkey", key));
			}
		}
		return null;
	}

	/** Whether release is a higher version than current, comparing the dotted numbers part by part. */
	private static boolean newer(String release, String current) {
		if (release == null) return false;
		String[] a = release.split("\\."), b = String.valueOf(current).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = part(a, i), y = part(b, i);
			if (x != y) return x > y;
		}
		return false;
	}

	private static int part(String[] version, int i) {
		String digits = i < version.length ? version[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** The bytes of the first multipart part that carries a file name. */
	private static byte[] filePart(StubServers.Req r) {
		String type = String.valueOf(r.ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) return null;
		byte[] sep = ("--" + type.substring(b + 9).replace("\"", "").split(";")[0]).getBytes(StandardCharsets.ISO_8859_1);
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		String s = new String(sep, StandardCharsets.ISO_8859_1);
		for (int at = body.indexOf(s); at >= 0; at = body.indexOf(s, at + s.length())) {
			int headEnd = body.indexOf("\r\n\r\n", at);
			int next = body.indexOf(s, at + s.length());
			if (headEnd < 0 || next < 0) return null;
			if (body.substring(at, headEnd).contains("filename="))
				return body.substring(headEnd + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}
}
