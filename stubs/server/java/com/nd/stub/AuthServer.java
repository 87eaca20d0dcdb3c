// Stand-in for the shell's account server (http://auth.example/): register, login (issues a sid and
// the ticket that the IM platform's ticket login takes), user profile and logout. A sign-in
// service, so a plain stand-in over the users kept by UapServer.
package com.nd.stub;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AuthServer implements StubServers.Site {
	private final UapServer users;
	/** sid -> uid, and ticket -> uid. */
	final Map<String, Long> sessions = new ConcurrentHashMap<>(), tickets = new ConcurrentHashMap<>();

	AuthServer(UapServer users) {
		this.users = users;
		users.auth = this;
	}

	@Override
	public StubServers.Reply serve(StubServers.Req r) throws Exception {
		String[] p = r.parts();
		JSONObject in = r.json();
		if (r.method.equals("POST") && p[0].equals("login")) {
			Long uid = users.check(in.optString("username"), in.optString("password"));
			if (uid == null)
				return new StubServers.Reply(200, new JSONObject().put("State", "0").put("StateMessage", "wrong username or password"));
			String sid = UUID.randomUUID().toString().replace("-", ""), ticket = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sid, uid);
			tickets.put(ticket, uid);
			return new StubServers.Reply(200, new JSONObject().put("State", "1").put("StateMessage", "")
					.put("uid", String.valueOf(uid)).put("sid", sid).put("ticket", ticket)
					.put("username", users.user(uid).optString("username")));
		}
		if (r.method.equals("POST") && p[0].equals("user") && p.length == 1) {
			long uid = users.register(in.optString("username"), in.optString("password"), in.optString("nickname"));
			return uid < 0 ? new StubServers.Reply(409, new JSONObject().put("State", "0").put("StateMessage", "user exists"))
					: new StubServers.Reply(200, new JSONObject().put("State", "1").put("uid", String.valueOf(uid)));
		}
		if (p.length != 2) return null;
		long uid = Long.parseLong(p[1]);
		if (!Long.valueOf(uid).equals(sessions.get(r.q.get("sid")))) return new StubServers.Reply(403, new JSONObject().put("State", "0"));
		if (r.method.equals("GET") && p[0].equals("user"))
			return new StubServers.Reply(200, users.user(uid));
		if (r.method.equals("POST") && p[0].equals("logout")) {
			sessions.remove(r.q.get("sid"));
			tickets.values().removeIf(v -> v == uid);
			return new StubServers.Reply(200, new JSONObject().put("State", "1"));
		}
		return null;
	}
}
