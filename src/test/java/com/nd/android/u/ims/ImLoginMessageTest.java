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
import com.nd.host.Peer;
import com.nd.stub.StubServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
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
		assertTrue(UAPManager.doLogin("alice", "pw1", "guid"));
		UserBean alice = MYBoxApplication.getInstance().getUser_2();
		Intent service = shadowOf(MYBoxApplication.getInstance()).getNextStartedService();
		Robolectric.buildService(ReceiveMessageService.class, service).create().startCommand(0, 1);
		Loginplatform.getInstance().setUserSysConfig(200, alice.getSid(), Long.parseLong(alice.getUid()), alice.getUsername(), "",
				MYBoxApplication.getInstance().getGuid(), alice.getTicket());
		OmsSendCommand.getInstance().sendDoLoginCodeByTicket("guid", alice.getTicket(), 1, 1);
		await(() -> IMSGlobalVariable.getInstance().isOnline());

		// bob: a socket client logged in through the shell and UAP servers
		Peer bob = new Peer("bob", "pw2");
		ImsSendCommand.getInstance().s_wy_msg(0, bob.uid, "hello bob", "msg-1");
		ByteBuffer got = bob.await(31);
		assertEquals(0, got.get(28));
		assertEquals(Long.parseLong(alice.getUid()), got.getLong(29));
		assertEquals("hello bob", Peer.text(got));
		await(() -> !IMSGlobalVariable.getInstance().getWsqMap().containsValue("msg-1"));
		bob.close();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
