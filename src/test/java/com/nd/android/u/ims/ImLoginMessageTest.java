package com.nd.android.u.ims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.nd.android.u.chat.ims.ImsSendCommand;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.uap.oms.OmsSendCommand;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;
import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.data.UserBean;
import com.nd.stub.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shell login, IM ticket login over the socket, and a message from one user to another. */
@RunWith(RobolectricTestRunner.class)
public class ImLoginMessageTest {
	@Before
	public void start() throws Exception {
		StubServers.start();
	}

	@After
	public void stop() {
		StubServers.stop();
	}

	@Test
	public void loggedInUserMessagesSecondUserAndGetsTheAck() throws Exception {
		assertTrue(UAPManager.doSignIn("alice", "pw1"));
		assertTrue(UAPManager.doSignIn("bob", "pw2"));
		assertTrue(UAPManager.doLogin("alice", "pw1", "guid"));
		UserBean alice = MYBoxApplication.getInstance().getUser_2();
		Intent service = shadowOf(MYBoxApplication.getInstance()).getNextStartedService();
		Robolectric.buildService(ReceiveMessageService.class, service).create().startCommand(0, 1);
		Loginplatform.getInstance().setUserSysConfig(200, alice.getSid(), Long.parseLong(alice.getUid()), alice.getUsername(), "",
				MYBoxApplication.getInstance().getGuid(), alice.getTicket());
		OmsSendCommand.getInstance().sendDoLoginCodeByTicket("guid", alice.getTicket(), 1, 1);
		await(() -> IMSGlobalVariable.getInstance().isOnline());

		// bob: a socket client logged in through the shell and UAP servers
		JSONObject shell = http("http://auth.example/login", "{\"username\":\"bob\",\"password\":\"pw2\"}");
		JSONObject uap = http("http://uap.example/login/ticket", "{\"ticket\":\"" + shell.getString("ticket") + "\"}");
		long bob = uap.getLong("uid");
		Socket socket = new Socket("127.0.0.1", 7779);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] sid = uap.getString("sid").getBytes(StandardCharsets.UTF_8);
		frame(out, bob, 117, ByteBuffer.allocate(2 + sid.length).putShort((short) sid.length).put(sid).array());
		assertEquals(200, read(in).getShort(4));
		frame(out, bob, 36864, new byte[] {0, 1, 0, 0, 11, 0, 0, 0, 6});
		assertEquals(200, read(in).getShort(4));

		ImsSendCommand.getInstance().s_wy_msg(0, bob, "hello bob", "msg-1");
		ByteBuffer got = read(in);
		while (got.getShort(18) != 31) got = read(in);
		assertEquals(0, got.get(28));
		assertEquals(Long.parseLong(alice.getUid()), got.getLong(29));
		byte[] text = new byte[got.getShort(57)];
		got.position(59);
		got.get(text);
		assertEquals("hello bob", new String(text, StandardCharsets.UTF_8));
		await(() -> !IMSGlobalVariable.getInstance().getWsqMap().containsValue("msg-1"));
		socket.close();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static JSONObject http(String url, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private static void frame(DataOutputStream out, long uid, int cmd, byte[] body) throws Exception {
		out.write(ByteBuffer.allocate(28 + body.length).putInt(54328).putShort((short) 0).putLong(uid).putInt(0)
				.putShort((short) cmd).putInt(0).putInt(body.length).put(body).array());
	}

	private static ByteBuffer read(DataInputStream in) throws Exception {
		byte[] head = new byte[28];
		in.readFully(head);
		byte[] all = new byte[28 + ByteBuffer.wrap(head).getInt(24)];
		System.arraycopy(head, 0, all, 0, 28);
		in.readFully(all, 28, all.length - 28);
		return ByteBuffer.wrap(all);
	}
}
