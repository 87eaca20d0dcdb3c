// Stand-in for the IM server: the LBS port (answers where the IMS server is) and the IMS socket
// (login 117/36864, offline messages 119, heartbeat 17, person-to-person 32 acked to the sender and
// delivered as 31 with the recipient's ack 36877 (refused with 404 when the recipient blacklisted the sender), status and profile pushes, the group commands
// (join requests answered by a manager with 65062, the result sent to the requester as 65360),
// logout 9), routing frames between the logged-in clients. Users, friends and groups are UapServer's.
package com.nd.stub;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImServer {
	private final UapServer uap;
	private final AuthServer auth;
	private final ServerSocket lbs, ims;
	/** The threads accepting on them: a closed port is free again once they have ended. */
	private final Thread imsAccept, lbsAccept;
	/** uid -> its logged-in connection. */
	private final Map<Long, Conn> online = new ConcurrentHashMap<>();
	/** uid -> messages waiting for it, each a 31 body keyed by its offline id. */
	private final Map<Long, Map<Long, byte[]>> offline = new HashMap<>();
	/** ackid -> [recipient, 31 body] of delivered messages the recipient has not acked yet. */
	private final Map<Long, Object[]> unacked = new HashMap<>();
	private long nextId = 1;

	ImServer(UapServer uap, AuthServer auth, int port) throws IOException {
		this.uap = uap;
		this.auth = auth;
		InetAddress local = InetAddress.getByName("127.0.0.1");
		ims = new ServerSocket(port, 50, local);
		lbs = new ServerSocket(Integer.getInteger("lbs.port", 4502), 50, local);
		imsAccept = accept(ims, s -> new Conn(s).run());
		lbsAccept = accept(lbs, s -> {
			byte[] req = new byte[20];
			new DataInputStream(s.getInputStream()).readFully(req);
			ByteBuffer out = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
			out.put(req, 0, 16).putInt(6).put(local.getAddress()).putShort((short) ims.getLocalPort());
			s.getOutputStream().write(out.array());
			s.close();
		});
	}

	interface Handler {
		void run(Socket s) throws Exception;
	}

	private static Thread accept(ServerSocket server, Handler h) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> {
						try {
							h.run(s);
						} catch (Exception ignored) {
						}
					});
					c.setDaemon(true);
					c.start();
				} catch (IOException ignored) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return t;
	}

	void close() {
		try {
			lbs.close();
			ims.close();
			for (Conn c : online.values()) c.socket.close();
			imsAccept.join();
			lbsAccept.join();
		} catch (IOException | InterruptedException ignored) {
		}
	}

	private synchronized long id() {
		return nextId++;
	}

	/** Big-endian body writer with the client's length-prefixed strings. */
	static final class Body {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Body u8(int v) throws IOException { out.writeByte(v); return this; }
		Body u16(int v) throws IOException { out.writeShort(v); return this; }
		Body u32(long v) throws IOException { out.writeInt((int) v); return this; }
		Body u64(long v) throws IOException { out.writeLong(v); return this; }
		Body raw(byte[] b) throws IOException { out.write(b); return this; }
		Body str(String s) throws IOException {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			return u16(b.length).raw(b);
		}
		byte[] get() { return bytes.toByteArray(); }
	}

	private final class Conn {
		final Socket socket;
		final DataOutputStream out;
		long uid, pendingUid, point;
		int status = 1;
		String desc = "";

		Conn(Socket s) throws IOException {
			socket = s;
			out = new DataOutputStream(s.getOutputStream());
		}

		synchronized void send(int cmd, int status, long seq, byte[] body) {
			try {
				out.writeInt(54328);
				out.writeShort(status);
				out.writeLong(uid);
				out.writeInt(0);
				out.writeShort(cmd);
				out.writeInt((int) seq);
				out.writeInt(body.length);
				out.write(body);
				out.flush();
			} catch (IOException e) {
				drop();
			}
		}

		void drop() {
			if (uid != 0) online.remove(uid, this);
			synchronized (ImServer.this) {
				for (Iterator<Object[]> it = unacked.values().iterator(); it.hasNext();) {
					Object[] u = it.next();
					if ((Long) u[0] == uid && online.get(uid) == null) {
						offline.computeIfAbsent(uid, k -> new java.util.LinkedHashMap<>()).put(id(), (byte[]) u[1]);
						it.remove();
					}
				}
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		void run() throws IOException {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			try {
				while (true) {
					byte[] head = new byte[28];
					in.readFully(head);
					ByteBuffer h = ByteBuffer.wrap(head);
					if (h.getInt(0) != 54328) break;
					long uin = h.getLong(6);
					int cmd = h.getShort(18) & 0xffff, seq = h.getInt(20), len = h.getInt(24);
					byte[] body = new byte[len];
					in.readFully(body);
					handle(cmd, seq, uin, ByteBuffer.wrap(body), body);
				}
			} catch (Exception e) {
				// the client went away or sent a frame this stand-in cannot read
			} finally {
				drop();
			}
		}

		private void handle(int cmd, int seq, long uin, ByteBuffer b, byte[] raw) throws Exception {
			if (cmd == 117) {
				String sid = str(b);
				boolean ok = uap.session(sid, uin) || Long.valueOf(uin).equals(auth.sessions.get(sid));
				pendingUid = ok ? uin : 0;
				send(117, ok ? 200 : 403, seq, new byte[0]);
				return;
			}
			if (cmd == 36864) {
				if (pendingUid == 0) {
					send(36864, 403, seq, new byte[0]);
					return;
				}
				uid = pendingUid;
				status = b.getShort() & 0xffff;
				desc = str(b);
				point = id();
				Conn old = online.put(uid, this);
				if (old != null && old != this) old.send(9, 200, 0, new byte[0]);
				send(36864, 200, seq, new Body().u16(0).u64(point).get());
				pushStatus();
				return;
			}
			if (uid == 0) return;
			switch (cmd) {
			case 9:
				online.remove(uid, this);
				status = 0;
				pushStatus();
				drop();
				return;
			case 17:
				send(17, 200, seq, new byte[0]);
				return;
			case 119: {
				List<Map.Entry<Long, byte[]>> list;
				synchronized (ImServer.this) {
					list = new ArrayList<>(offline.getOrDefault(uid, Map.of()).entrySet());
				}
				for (Map.Entry<Long, byte[]> e : list)
					send(119, 206, seq, new Body().u16(1).u64(e.getKey()).u16(0x1f).u16(e.getValue().length).raw(e.getValue()).get());
				send(119, 200, seq, new Body().u16(0).get());
				return;
			}
			case 30030:
				synchronized (ImServer.this) {
					offline.getOrDefault(uid, new HashMap<>()).remove(b.getLong());
				}
				return;
			case 32: {
				int type = b.get() & 0xff;
				long to = b.getLong();
				String content = str(b);
				if (uap.user(to) == null || uap.blocks(to, uid)) {
					send(32, 404, seq, new byte[0]);
					return;
				}
				send(32, 200, seq, new byte[0]);
				long ackid = id();
				byte[] msg = new Body().u8(type).u64(uid).u64(point).u32(System.currentTimeMillis() / 1000).u64(ackid).str(content).get();
				Conn peer = online.get(to);
				synchronized (ImServer.this) {
					if (peer == null) offline.computeIfAbsent(to, k -> new java.util.LinkedHashMap<>()).put(id(), msg);
					else unacked.put(ackid, new Object[] {to, msg});
				}
				if (peer != null) peer.send(31, 200, 0, msg);
				return;
			}
			case 36877: {
				b.getLong();
				b.getLong();
				long ackid = b.getLong();
				synchronized (ImServer.this) {
					Object[] u = unacked.get(ackid);
					if (u != null && (Long) u[0] == uid) unacked.remove(ackid);
				}
				return;
			}
			case 16:
				status = b.getShort() & 0xffff;
				desc = str(b);
				send(16, 200, seq, new byte[0]);
				pushStatus();
				return;
			case 39:
			case 36867: {
				int n = b.getShort() & 0xffff;
				Body out = new Body().u16(n);
				for (int i = 0; i < n; i++) {
					long id = b.getLong();
					Conn c = online.get(id);
					out.u64(id).u16(c == null ? 0 : c.status).str(c == null ? "" : c.desc);
					if (cmd == 36867) {
						out.u16(c == null ? 0 : 1);
						if (c != null) out.u64(c.point).str("Android");
					}
				}
				send(cmd == 39 ? 39 : 53, 200, seq, out.get());
				return;
			}
			case 30010: {
				String sign = str(b);
				for (long f : uap.friendIds(uid)) toUser(f, 30010, new Body().u64(uid).str(sign).get());
				return;
			}
			case 30011:
				b.getInt();
				long sys = b.getInt();
				for (long f : uap.friendIds(uid)) toUser(f, 30011, new Body().u64(uid).u32(0).u32(sys).get());
				return;
			case 20480: {
				long to = b.getLong();
				byte[] rest = java.util.Arrays.copyOfRange(raw, 16, raw.length);
				toUser(to, 20481, new Body().u64(id()).u32(System.currentTimeMillis() / 1000).u64(uid).u64(to).str("").raw(rest).get());
				return;
			}
			default:
				if (cmd >= 65025 && cmd <= 65105) group(cmd, seq, b);
			}
		}

		private void pushStatus() throws IOException {
			byte[] body = new Body().u64(uid).u16(status).str(desc).get();
			for (long f : uap.friendIds(uid)) toUser(f, 51, body);
		}

		private void group(int cmd, int seq, ByteBuffer b) throws Exception {
			String gidText = str(b);
			int type = b.getShort() & 0xffff;
			byte[] echo = new Body().str(gidText).u16(type).get();
			long gid = Long.parseLong(gidText);
			JSONObject g = uap.group(gid);
			Map<Long, Integer> ms = g == null ? cmd == 65057 ? uap.dismissed(gid) : null : uap.members.get(gid);
			if (ms == null) {
				if (cmd != 65089 && cmd != 65091 && cmd != 65281) send(cmd, 404, seq, echo);
				return;
			}
			int grade;
			synchronized (uap) {
				grade = ms.getOrDefault(uid, 0);
			}
			if (cmd == 65060) {
				String text = str(b);
				int perm = g.optInt("joinperm");
				int code = grade > 0 ? 409 : perm == 2 ? 403 : perm == 1 ? 200 : 201;
				send(65060, code, seq, echo);
				if (code == 201) {
					synchronized (uap) {
						ms.put(uid, 1);
					}
					notifyGroup(ms, gidText, type, 10005, new Body().u64(uid).u16(1).u64(uid).get());
				}
				if (code == 200) // approval type 0: a join request (1 is an invitation)
					for (Map.Entry<Long, Integer> e : members(ms))
						if (e.getValue() >= 2)
							toUser(e.getKey(), 65346, notice(gidText, type, 10007, new Body().u16(0).str(text).u16(1).u64(uid).get()));
				return;
			}
			if (grade == 0) {
				send(cmd, 403, seq, echo);
				return;
			}
			switch (cmd) {
			case 65025:
			case 65027:
				send(cmd, 200, seq, echo);
				return;
			case 65029: {
				List<Map.Entry<Long, Integer>> list = members(ms);
				Body out = new Body().str(gidText).u16(type).u16(list.size());
				for (Map.Entry<Long, Integer> e : list) {
					Conn c = online.get(e.getKey());
					out.u64(e.getKey()).u16(c == null ? 0 : c.status).str(c == null ? "" : c.desc).u16(0);
				}
				send(65285, 200, seq, out.get());
				return;
			}
			case 65056: {
				if (grade < 2) return;
				JSONObject change = new JSONObject(str(b));
				String oldName = g.optString("gname");
				synchronized (uap) {
					for (Iterator<String> it = change.keys(); it.hasNext();) {
						String k = it.next();
						if (!k.equals("gid")) g.put(k, change.get(k));
					}
				}
				if (!oldName.equals(g.optString("gname")))
					notifyGroup(ms, gidText, type, 10003, g.optString("gname").getBytes(StandardCharsets.UTF_8));
				return;
			}
			case 65057:
				if (grade < 3) return;
				notifyGroup(ms, gidText, type, 10001, new byte[0]);
				uap.dismiss(gid);
				return;
			case 65058:
				if (grade == 3) {
					send(65058, 403, seq, echo);
					return;
				}
				synchronized (uap) {
					ms.remove(uid);
				}
				send(65058, 200, seq, echo);
				notifyGroup(ms, gidText, type, 10004, new Body().u16(1).u64(uid).get());
				return;
			case 65061: {
				if (grade < 2) return;
				int n = b.getShort() & 0xffff;
				Body ids = new Body().u64(uid).u16(n);
				for (int i = 0; i < n; i++) {
					long m = b.getLong();
					synchronized (uap) {
						ms.putIfAbsent(m, 1);
					}
					ids.u64(m);
				}
				notifyGroup(ms, gidText, type, 10005, ids.get());
				return;
			}
			case 65062: {
				// a manager answers a join request (approval type 0): result 1 lets the requester in
				long target = b.getLong();
				int approvalType = b.getShort() & 0xffff;
				int result = b.get();
				String reason = str(b);
				if (grade < 2 || approvalType != 0) return;
				if (result == 1) {
					synchronized (uap) {
						ms.putIfAbsent(target, 1);
					}
					notifyGroup(ms, gidText, type, 10005, new Body().u64(uid).u16(1).u64(target).get());
				}
				byte[] data = new Body().u16(approvalType).u8(result).str(reason).u16(1).u64(uid).get();
				toUser(target, 65360, new Body().str(gidText).u16(type).u64(uid).u64(point).u64(id()).u16(10008)
						.u32(System.currentTimeMillis() / 1000).u16(data.length).raw(data).get());
				return;
			}
			case 65064: {
				// change role: the owner hands the group over (role 16) to a member
				b.getShort();
				int role = b.getShort() & 0xffff;
				b.getShort();
				long m = b.getLong();
				synchronized (uap) {
					if (grade < 3 || role != 16 || !ms.containsKey(m)) return;
					ms.put(m, 3);
					ms.put(uid, 1);
				}
				notifyGroup(ms, gidText, type, 10009, new Body().u64(uid).u16(1).u16(role).u16(1).u64(m).get());
				return;
			}
			case 65063: {
				b.getShort();
				long m = b.getLong();
				boolean ok;
				synchronized (uap) {
					ok = ms.containsKey(m) && ms.get(m) < grade && grade >= 2;
				}
				send(65063, ok ? 200 : 403, seq, echo);
				if (!ok) return;
				notifyGroup(ms, gidText, type, 10006, new Body().u64(uid).u16(1).u64(m).get());
				synchronized (uap) {
					ms.remove(m);
				}
				return;
			}
			case 65088: {
				int msgType = b.getShort() & 0xffff;
				String data = str(b);
				send(65088, 200, seq, echo);
				byte[] chat = new Body().u64(uid).u64(point).str("").str(data).get();
				byte[] frame = new Body().str(gidText).u16(type).u16(1).u64(id()).u16(msgType)
						.u32(System.currentTimeMillis() / 1000).u16(chat.length).raw(chat).get();
				for (Map.Entry<Long, Integer> e : members(ms))
					if (e.getKey() != uid) toUser(e.getKey(), 65344, frame);
				return;
			}
			default:
				// acks (65089, 65091, ...) and the alive-check answer need nothing
			}
		}
	}

	private List<Map.Entry<Long, Integer>> members(Map<Long, Integer> ms) {
		synchronized (uap) {
			return new ArrayList<>(new HashMap<>(ms).entrySet());
		}
	}

	private byte[] notice(String gid, int type, int notifyType, byte[] data) throws IOException {
		return new Body().str(gid).u16(type).u16(1).u64(id()).u16(notifyType).u32(System.currentTimeMillis() / 1000)
				.u16(data.length).raw(data).get();
	}

	private void notifyGroup(Map<Long, Integer> ms, String gidText, int type, int notifyType, byte[] data) throws IOException {
		byte[] frame = notice(gidText, type, notifyType, data);
		for (Map.Entry<Long, Integer> e : members(ms)) toUser(e.getKey(), 65346, frame);
	}

	private void toUser(long uid, int cmd, byte[] body) {
		Conn c = online.get(uid);
		if (c != null) c.send(cmd, 200, 0, body);
	}

	private static String str(ByteBuffer b) {
		byte[] s = new byte[b.getShort() & 0xffff];
		b.get(s);
		return new String(s, StandardCharsets.UTF_8);
	}
}
