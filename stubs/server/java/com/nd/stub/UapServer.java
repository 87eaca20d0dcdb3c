// Stand-in for the IM platform's UAP REST server (http://uap.example/, avatar upload at
// http://post.uap.example/): ticket and password login, session check, users with their game info,
// search, friends, friend requests and confirmation, remarks, friend groups, blacklist, groups
// with search, create, members and dismiss, avatars. All state is kept in memory.
package com.nd.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class UapServer implements StubServers.Site {
	private final Map<Long, JSONObject> users = new LinkedHashMap<>(), cinfo = new HashMap<>(), groups = new LinkedHashMap<>();
	private final Map<Long, String> passwords = new HashMap<>();
	private final Map<String, Long> sessions = new HashMap<>();
	private final Map<Long, Map<Long, JSONObject>> friends = new HashMap<>();
	private final Map<Long, Map<Long, String>> friendGroups = new HashMap<>(), blacklist = new HashMap<>();
	private final Map<String, String> requests = new HashMap<>();
	final Map<Long, Map<Long, Integer>> members = new HashMap<>();
	/** The members of groups that their owner deleted here, for the owner's IM dismiss command (65057) that follows. */
	private final Map<Long, Map<Long, Integer>> dismissed = new HashMap<>();
	private final Map<Long, byte[]> avatars = new HashMap<>();
	private long nextUid = 10001, nextGid = 50001, nextFgid = 1;
	AuthServer auth;

	synchronized long register(String username, String password, String nickname) throws Exception {
		if (username.isEmpty() || check(username, null) != null) return -1;
		long uid = nextUid++;
		users.put(uid, new JSONObject().put("uid", uid).put("username", username).put("nickname", nickname).put("sex", 0).put("isactive", 1));
		passwords.put(uid, password);
		return uid;
	}

	/** The uid of the user with this name and password (any password when null), or null. */
	synchronized Long check(String username, String password) {
		for (Map.Entry<Long, JSONObject> e : users.entrySet())
			if (e.getValue().optString("username").equalsIgnoreCase(username)
					&& (password == null || password.equals(passwords.get(e.getKey())))) return e.getKey();
		return null;
	}

	synchronized JSONObject user(long uid) throws Exception {
		JSONObject u = users.get(uid);
		return u == null ? null : new JSONObject(u.toString());
	}

	synchronized boolean session(String sid, long uid) {
		return Long.valueOf(uid).equals(sessions.get(sid));
	}

	synchronized List<Long> friendIds(long uid) {
		return new ArrayList<>(friendsOf(uid).keySet());
	}

	synchronized boolean sessionExists(String sid) {
		return sessions.containsKey(sid);
	}

	synchronized boolean blocks(long uid, long other) {
		return blacklist.getOrDefault(uid, Map.of()).containsKey(other);
	}

	synchronized JSONObject group(long gid) {
		return groups.get(gid);
	}

	private JSONObject userOut(long uid, long viewer) throws Exception {
		JSONObject u = user(uid);
		JSONObject rel = friends.getOrDefault(viewer, Map.of()).get(uid);
		if (rel != null) {
			u.put("friendid", uid).put("remark", rel.optString("remark")).put("comment", rel.optString("comment"))
					.put("dateline", rel.optLong("dateline")).put("gid", rel.optLong("gid"))
					.put("grouptitle", friendGroups.getOrDefault(viewer, Map.of()).getOrDefault(rel.optLong("gid"), ""));
		}
		return u;
	}

	private Map<Long, JSONObject> friendsOf(long uid) {
		return friends.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	private void befriend(long a, long b, long gid) throws Exception {
		friendsOf(a).put(b, new JSONObject().put("gid", gid).put("remark", "").put("dateline", System.currentTimeMillis() / 1000));
	}

	private static StubServers.Reply ok(Object body) {
		return new StubServers.Reply(200, body);
	}

	private static StubServers.Reply page(List<JSONObject> all, StubServers.Req r) throws Exception {
		int start = Integer.parseInt(r.q.getOrDefault("start", "0")), pos = Integer.parseInt(r.q.getOrDefault("pos", "500"));
		JSONArray data = new JSONArray();
		for (int i = start; i < all.size() && i < start + pos; i++) data.put(all.get(i));
		return ok(new JSONObject().put("total", all.size()).put("data", data));
	}

	@Override
	public synchronized StubServers.Reply serve(StubServers.Req r) throws Exception {
		String[] p = r.parts();
		String m = r.method, head = p[0];
		JSONObject in = r.json();
		long a = p[p.length - 1].matches("\\d+") ? Long.parseLong(p[p.length - 1]) : 0;
		if (head.equals("login")) {
			Long uid = p.length > 1 && p[1].equals("ticket") ? auth.tickets.get(in.optString("ticket"))
					: check(in.optString("username"), in.optString("password"));
			if (uid == null) return new StubServers.Reply(403, new JSONObject().put("msg", "login refused"));
			String sid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, uid);
			return ok(new JSONObject().put("uid", uid).put("sid", sid));
		}
		if (head.equals("logout")) {
			sessions.values().removeIf(v -> v == a);
			return ok(new JSONObject());
		}
		if (head.equals("checksession")) {
			Long uid = sessions.get(r.q.get("sid"));
			return uid == null ? new StubServers.Reply(403, new JSONObject()) : ok(new JSONObject().put("uid", uid));
		}
		if (head.equals("avatar")) {
			if (m.equals("PUT")) {
				avatars.put(a, Base64.getMimeDecoder().decode(in.optString("data")));
				return ok(new JSONObject());
			}
			byte[] img = avatars.get(a);
			if (img != null && p.length > 2 && p[1].equals("getrealcode"))
				return ok(new JSONObject().put("checkcode", Integer.toHexString(java.util.Arrays.hashCode(img))));
			return img == null ? null : ok(img);
		}
		long me = sessions.getOrDefault(r.q.get("sid"), 0L);
		if (head.equals("user")) {
			if (p.length > 1 && p[1].equals("cinfo")) {
				if (m.equals("POST")) {
					cinfo.put(a, in.optJSONObject("data"));
					return ok(new JSONObject());
				}
				return ok(new JSONObject().put("data", cinfo.getOrDefault(a, new JSONObject())));
			}
			if (p.length > 1 && p[1].equals("search")) {
				List<JSONObject> found = new ArrayList<>();
				for (long uid : users.keySet()) {
					JSONObject u = users.get(uid);
					int age = u.optInt("age");
					if ((r.q.containsKey("sex") && !r.q.get("sex").equals(u.optString("sex")))
							|| (r.q.containsKey("year1") && age < Integer.parseInt(r.q.get("year1")))
							|| (r.q.containsKey("year2") && age > Integer.parseInt(r.q.get("year2")))
							|| (r.q.containsKey("area") && !u.optString("resideprovince").contains(r.q.get("area")))) continue;
					found.add(userOut(uid, me));
				}
				return found.isEmpty() ? null : page(found, r);
			}
			if (p.length == 1) {
				JSONArray found = new JSONArray();
				for (long uid : users.keySet()) {
					JSONObject u = users.get(uid);
					if ((!r.q.getOrDefault("username", "").isEmpty() && u.optString("username").equalsIgnoreCase(r.q.get("username")))
							|| (!r.q.getOrDefault("nickname", "").isEmpty() && u.optString("nickname").contains(r.q.get("nickname"))))
						found.put(userOut(uid, me));
				}
				return found.length() == 0 ? null : ok(found);
			}
			if (!users.containsKey(a)) return null;
			if (m.equals("PUT")) {
				for (java.util.Iterator<String> it = in.keys(); it.hasNext();) {
					String k = it.next();
					if (!k.equals("uid") && !k.equals("username")) users.get(a).put(k, in.get(k));
				}
				return ok(userOut(a, me));
			}
			return ok(userOut(a, me));
		}
		if (head.equals("friend")) return friend(p, m, in, r);
		if (head.equals("blacklist")) {
			long uid = Long.parseLong(p[1]);
			Map<Long, String> bl = blacklist.computeIfAbsent(uid, k -> new LinkedHashMap<>());
			if (m.equals("POST")) {
				bl.put(a, in.optString("comment"));
				return ok(new JSONObject().put("bid", a));
			}
			if (m.equals("DELETE")) return bl.remove(a) == null ? null : ok(new JSONObject());
			List<JSONObject> list = new ArrayList<>();
			for (long b : bl.keySet()) list.add(userOut(b, uid));
			return page(list, r);
		}
		if (head.equals("group")) return group(p, m, in, r);
		return null;
	}

	private StubServers.Reply friend(String[] p, String m, JSONObject in, StubServers.Req r) throws Exception {
		String sub = p[1];
		if (sub.equals("group")) {
			long uid = Long.parseLong(p[2]);
			Map<Long, String> fg = friendGroups.computeIfAbsent(uid, k -> new LinkedHashMap<>());
			if (m.equals("POST")) {
				if (fg.size() >= 20) return new StubServers.Reply(409, new JSONObject());
				long gid = nextFgid++;
				fg.put(gid, in.optString("grouptitle"));
				return ok(new JSONObject().put("gid", gid));
			}
			if (p.length > 3) {
				long gid = Long.parseLong(p[3]);
				if (!fg.containsKey(gid)) return null;
				if (m.equals("PUT")) fg.put(gid, in.optString("grouptitle"));
				if (m.equals("DELETE")) {
					for (JSONObject rel : friendsOf(uid).values())
						if (rel.optLong("gid") == gid) return new StubServers.Reply(403, new JSONObject().put("msg", "group not empty"));
					fg.remove(gid);
				}
				return ok(new JSONObject());
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<Long, String> e : fg.entrySet()) {
				JSONArray list = new JSONArray();
				for (Map.Entry<Long, JSONObject> f : friendsOf(uid).entrySet())
					if (f.getValue().optLong("gid") == e.getKey()) list.put(userOut(f.getKey(), uid).put("uid", uid));
				JSONObject g = new JSONObject().put("gid", e.getKey()).put("grouptitle", e.getValue()).put("total", list.length());
				if (!"1".equals(r.q.get("nofriend"))) g.put("data", list);
				data.put(g);
			}
			return ok(new JSONObject().put("total", data.length()).put("data", data));
		}
		if (sub.equals("request") || sub.equals("confirm") || sub.equals("isfriend") || sub.equals("remark")) {
			long uid = Long.parseLong(p[2]), fid = Long.parseLong(p[3]);
			if (!users.containsKey(fid)) return null;
			if (sub.equals("isfriend")) return friendsOf(uid).containsKey(fid) ? ok(new JSONObject()) : null;
			if (sub.equals("remark")) {
				JSONObject rel = friendsOf(uid).get(fid);
				if (rel == null) return null;
				rel.put("remark", in.optString("remark"));
				return ok(new JSONObject());
			}
			if (sub.equals("request")) {
				if (friendsOf(uid).containsKey(fid) || requests.containsKey(uid + ":" + fid))
					return new StubServers.Reply(409, new JSONObject());
				requests.put(uid + ":" + fid, in.optString("msg"));
				return ok(new JSONObject());
			}
			// confirm: uid answers the request that fid sent
			if (requests.remove(fid + ":" + uid) == null) return null;
			if (in.optInt("result") == 1) {
				befriend(uid, fid, 0);
				befriend(fid, uid, 0);
			}
			return ok(new JSONObject());
		}
		long uid = Long.parseLong(sub);
		if (p.length == 2) {
			List<JSONObject> list = new ArrayList<>();
			for (long fid : friendsOf(uid).keySet()) list.add(userOut(fid, uid).put("uid", uid)); // a friend record names its owner
			return page(list, r);
		}
		long fid = Long.parseLong(p[2]);
		JSONObject rel = friendsOf(uid).get(fid);
		if (rel == null) return null;
		if (m.equals("PUT")) {
			rel.put("gid", Long.parseLong(in.optString("gids", "0").split(",")[0]));
			return ok(new JSONObject());
		}
		if (m.equals("DELETE")) {
			JSONObject out = userOut(fid, uid);
			friendsOf(uid).remove(fid);
			friendsOf(fid).remove(uid);
			return ok(out);
		}
		return ok(userOut(fid, uid));
	}

	private List<JSONObject> membersOut(long gid) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (Map.Entry<Long, Integer> e : members.getOrDefault(gid, Map.of()).entrySet())
			list.add(new JSONObject().put("uid", e.getKey()).put("grade", e.getValue()).put("username", users.get(e.getKey()).optString("username")));
		return list;
	}

	private StubServers.Reply group(String[] p, String m, JSONObject in, StubServers.Req r) throws Exception {
		if (p.length == 1 && m.equals("POST")) {
			long gid = nextGid++;
			JSONObject g = new JSONObject(in.toString()).put("gid", gid).put("createtime", System.currentTimeMillis() / 1000)
					.put("creatorid", in.optString("uid")).put("close", 0).put("notice", "");
			g.remove("uid");
			groups.put(gid, g);
			members.computeIfAbsent(gid, k -> new LinkedHashMap<>()).put(Long.parseLong(in.optString("uid")), 3);
			return ok(new JSONObject().put("gid", gid));
		}
		if (p.length == 1 || p[1].equals("search")) {
			String type = r.q.getOrDefault("paramtype", "0"), v = r.q.getOrDefault("paramvalue", "");
			String kw = r.q.getOrDefault("keyword", "");
			List<JSONObject> found = new ArrayList<>();
			for (Map.Entry<Long, JSONObject> e : groups.entrySet()) {
				JSONObject g = e.getValue();
				boolean hit = p.length > 1 ? g.optString("gname").contains(kw) || String.valueOf(e.getKey()).equals(kw)
						: type.equals("1") ? members.getOrDefault(e.getKey(), Map.of()).containsKey(Long.parseLong(v))
						: type.equals("2") ? String.valueOf(e.getKey()).equals(v)
						: type.equals("3") ? g.optString("gname").contains(v)
						: type.equals("4") ? g.optString("classid").equals(v)
						: type.equals("5") && g.optString("creatorid").equals(v);
				if (hit) found.add(new JSONObject(g.toString()).put("membernum", members.get(e.getKey()).size()));
			}
			return page(found, r);
		}
		if (p[1].equals("member")) {
			long gid = Long.parseLong(p[2]);
			Map<Long, Integer> ms = members.get(gid);
			if (ms == null) return null;
			if (m.equals("POST")) {
				ms.putIfAbsent(Long.parseLong(in.optString("uid")), 1);
				return ok(new JSONObject());
			}
			if (p.length > 3) {
				long uid = Long.parseLong(p[3]);
				if (!ms.containsKey(uid)) return null;
				if (m.equals("PUT")) ms.put(uid, in.optInt("grade"));
				if (m.equals("DELETE")) ms.remove(uid);
				return ok(new JSONObject());
			}
			return page(membersOut(gid), r);
		}
		long gid = Long.parseLong(p[1]);
		JSONObject g = groups.get(gid);
		if (g == null) return null;
		if (m.equals("PUT")) {
			for (java.util.Iterator<String> it = in.keys(); it.hasNext();) {
				String k = it.next();
				g.put(k, in.get(k));
			}
			return ok(new JSONObject());
		}
		if (m.equals("DELETE") && p.length > 2) {
			long uid = Long.parseLong(p[2]);
			Integer grade = members.get(gid).get(uid);
			if (grade == null) return null;
			if (grade == 3) dismissed.put(gid, dismiss(gid));
			else members.get(gid).remove(uid);
			return ok(new JSONObject());
		}
		return null;
	}

	synchronized Map<Long, Integer> dismiss(long gid) {
		groups.remove(gid);
		return members.remove(gid);
	}

	synchronized Map<Long, Integer> dismissed(long gid) {
		return dismissed.remove(gid);
	}
}
