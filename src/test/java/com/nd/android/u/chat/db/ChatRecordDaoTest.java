/*
 * Robolectric tests of the chat history DAOs against the database opened before each test. The
 * first test stores a friend conversation, then checks the page count, newest-first paging and
 * deletion by peer. The second stores group messages, then checks counting and paging by group id
 * and deletion by message sequence.
 */
package com.nd.android.u.chat.db;

import static org.junit.Assert.assertEquals;

import com.nd.android.u.chat.bean.ChatGroupRecord;
import com.nd.android.u.chat.bean.ChatRecord;
import com.nd.android.u.chat.db.dao.ChatGroupRecordDao;
import com.nd.android.u.chat.db.dao.ChatRecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatRecordDaoTest {
	/**
	 * Owner uid of every record in both tests.
	 */
	private static final long ME = 3000000001L;

	@Before
	public void setUp() {
		// Initialises UDatabase with the test application before each test, ahead of any DAO use.
		UDatabase.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void friendHistoryIsStoredPagedAndDeleted() {
		ChatRecordDao dao = ChatDaoFactory.getInstance().getChatRecordDao();
		for (int i = 0; i < 5; i++) {
			ChatRecord r = new ChatRecord();
			r.setUid(ME);
			// Even i go from 7 to ME and odd i from ME to 7, so all five records belong to the ME
			// and 7 conversation in both directions.
			r.setUidFrom(i % 2 == 0 ? 7 : ME);
			r.setUidTo(i % 2 == 0 ? ME : 7);
			r.setMessage("m" + i);
			r.setMsgseq("s" + i);
			dao.insertChatRecord(r);
		}
		// A record from peer 8 checks that paging and deletion stay within one conversation.
		ChatRecord other = new ChatRecord();
		other.setUid(ME);
		other.setUidFrom(8);
		other.setUidTo(ME);
		other.setMessage("x");
		dao.insertChatRecord(other);

		// Five records at page size 2 make 3 pages of 2, 2 and 1.
		assertEquals(3, dao.getPageNum(2, 7, ME, 0));
		// Page 0 holds the newest records first, m4 then m3. m3 has an odd i, so it was sent by
		// ME.
		List<ChatRecord> first = dao.findpageCompoundChatRecord(0, 2, 7, ME, 0);
		assertEquals("m4", first.get(0).getMessage());
		assertEquals("m3", first.get(1).getMessage());
		assertEquals(ME, first.get(1).getUidFrom());
		// Page 2 holds only the oldest record, m0.
		List<ChatRecord> last = dao.findpageCompoundChatRecord(2, 2, 7, ME, 0);
		assertEquals(1, last.size());
		assertEquals("m0", last.get(0).getMessage());

		// Deleting the ME and 7 conversation leaves the record from peer 8 counted.
		dao.deleteChatRecordByUid(ME, 7);
		assertEquals(0, dao.findCountFriendMsg(ME, 7));
		assertEquals(1, dao.findCountFriendMsg(ME, 8));
	}

	@Test
	public void groupHistoryIsStoredAndPagedByGroup() {
		ChatGroupRecordDao dao = ChatDaoFactory.getInstance().getChatGroupRecordDao();
		for (int i = 0; i < 3; i++) {
			ChatGroupRecord r = new ChatGroupRecord();
			r.setUid(ME);
			r.setUidFrom(7);
			// Two records go to group 55 and one to a group with a non-numeric id.
			r.setGid(i < 2 ? "55" : "5-d-9-u");
			r.setMessage("g" + i);
			r.setMsgseq("q" + i);
			dao.insertChatGroupRecord(r);
		}
		assertEquals(2, dao.findCountGroupMsg(ME, "55"));
		// With two records in group 55, arguments 1 and 10 return only g0, the older one.
		List<ChatGroupRecord> page = dao.findGroupMsg(ME, "55", 1, 10);
		assertEquals(1, page.size());
		assertEquals("g0", page.get(0).getMessage());
		assertEquals(1, dao.findCountGroupMsg(ME, "5-d-9-u"));

		// Passing q1, the msgseq of g1, leaves one record in group 55.
		dao.deleteChatRecordByGroupId("q1");
		assertEquals(1, dao.findCountGroupMsg(ME, "55"));
	}
}
