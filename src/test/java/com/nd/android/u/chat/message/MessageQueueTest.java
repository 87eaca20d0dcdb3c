/*
 * Tests the singleton MessageQueue's lookups, counts and removals of unread messages by friend,
 * group, department and system type. The helpers push each new message at index 0 of the queue's
 * own list, so the list holds the newest first. The test then checks what each lookup hands out,
 * removes a friend's messages one by one while walking the returned list, and clears the
 * department and group messages until only the system request is left.
 */
package com.nd.android.u.chat.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.bean.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageQueueTest {
	/**
	 * The queue is the process-wide instance, so setUp must clear it or messages from an earlier
	 * test would change every count.
	 */
	private final MessageQueue queue = MessageQueue.getInstance();
	private int time;

	@Before
	public void setUp() {
		// friend() addresses every message to uid 1, the same value set here as the current user.
		ChatConfiguration.mUid = 1;
		queue.clear();
	}

	/**
	 * Builds a message from `from` to uid 1 with a time one above the last, so later calls get
	 * larger times, and inserts it at the head of the list.
	 */
	private ImsMessage friend(long from, int type) {
		ImsMessage m = new ImsMessage();
		m.setFromUid(from);
		m.setToUid(1);
		m.setType(type);
		m.setTime(++time);
		queue.getMessageList().add(0, m);
		return m;
	}

	/**
	 * Group messages get no time; they are only found by key here, never ordered.
	 */
	private ImsMessage group(String key, int groupMsgType) {
		ImsMessage m = new ImsMessage();
		m.setIsGroupMsg(1);
		m.setGroupKey(key);
		m.setGroupMsgType(groupMsgType);
		queue.getMessageList().add(0, m);
		return m;
	}

	@Test
	public void handsOutAndRemovesAContactsUnreadMessages() {
		ImsMessage a = friend(7, 0);
		ImsMessage request = friend(7, 65);
		// The counter is 2 after the call above, so the request's time drops to 1, the same as a's
		// (a got 1, b will get 3).
		request.setTime(time - 1);
		ImsMessage g = group("55", 0);
		ImsMessage dept = group("5-d-9-u", 0);
		ImsMessage b = friend(7, 0);

		// getMessage is expected to return b, the most recently added message, which sits at index
		// 0.
		assertSame(b, queue.getMessage());
		// With false the type-65 request is left out; with true it is included, and both lists run
		// oldest first.
		assertEquals(Arrays.asList(a, b), queue.getMessagesByFid(7, false));
		assertEquals(Arrays.asList(a, request, b), queue.getMessagesByFid(7, true));
		assertEquals(2, queue.getMessageCountByFid(7, 0));
		// Only the message keyed "55" counts for gid 55; the key "5-d-9-u" does not.
		assertEquals(1, queue.getMessageCountByGid(55));
		assertEquals(Arrays.asList(request), queue.getSystemMsgs());

		// The screens remove each shown message while walking the list they were handed.
		List<ImsMessage> shown = queue.getMessagesByFid(7, false);
		for (ImsMessage m : shown) queue.removeMessage(m);
		assertEquals(0, queue.getMessageCountByFid(7, 0));
		assertEquals(1, queue.getMessageCountBySystem());

		Contact deptContact = new Contact();
		deptContact.setType(Contact.DEPARTGROUPTYPE);
		deptContact.setDeptid(5);
		// The department message's key holds both deptid 5 and this unit id 9, and the unit id is
		// set before the department lookup.
		ChatConfiguration.mUnitid = "9";
		assertEquals(Arrays.asList(dept), queue.getMessagesByDeptid(5, false));
		queue.clearUnReadMsg(deptContact);
		queue.removeMessagesByGid(55);
		// After the friend, department and gid 55 messages are gone, only the request is left, and
		// getMessage now returns it.
		assertEquals(Arrays.asList(request), queue.getMessageList());
		assertSame(request, queue.getMessage());
	}
}
