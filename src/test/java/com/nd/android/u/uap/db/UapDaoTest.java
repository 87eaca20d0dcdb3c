/*
 * Tests three DAOs from DaoFactory against the database UDatabase opens for the Robolectric
 * application: friend and stranger rows, game areas, and traffic counters. Before each test, setUp
 * gets the database for the application and installs a current user whose uid is ME. After each
 * test, tearDown clears that user and closes the database. The friend helper builds user rows
 * owned by ME, so each query by ME sees only rows the test itself inserted.
 */
package com.nd.android.u.uap.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nd.android.u.uap.bean.GameLargeArea;
import com.nd.android.u.uap.bean.TrafficStatic;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.dao.GameLargeAreaDAO;
import com.nd.android.u.uap.dao.TrafficStaticDAO;
import com.nd.android.u.uap.dao.UserInfoDAO;
import com.nd.android.u.uap.data.GlobalVariable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UapDaoTest {
	/**
	 * Owner uid shared by the current user and every row the helpers build, so findFriends(ME) and
	 * findStrangers(ME) return only this test's rows.
	 */
	private static final long ME = 3000000001L;

	@Before
	public void setUp() {
		// The returned instance is dropped; the call is made so the database singleton exists for
		// the application before any DAO from DaoFactory touches it.
		UDatabase.getInstance(RuntimeEnvironment.getApplication());
		User me = new User();
		me.setUid(ME);
		GlobalVariable.getInstance().setCurrentUser(me);
	}

	@After
	public void tearDown() {
		GlobalVariable.getInstance().setCurrentUser(null);
		UDatabase.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/**
	 * Builds a row owned by ME: fid is the other user's id, and time in epoch milliseconds becomes
	 * the row's Date.
	 */
	private static User friend(long fid, String nickname, long time) {
		User u = new User();
		u.setUid(ME);
		u.setFid(fid);
		u.setNickname(nickname);
		u.setTime(new Date(time));
		return u;
	}

	@Test
	public void friendsAreStoredListedNewestFirstUpdatedAndDeleted() {
		UserInfoDAO dao = DaoFactory.getInstance().getUserInfoDAO();
		// newer is 60000 ms after older, so friend 8 must come before friend 7 in a newest-first
		// list.
		long older = 1700000000000L, newer = older + 60000;
		// The apostrophe in the nickname checks that the text is stored and read back unchanged,
		// which the later nickname assertion confirms.
		assertTrue(dao.insertFriend(friend(7, "a'b", older)) > 0);
		assertTrue(dao.insertFriend(friend(8, "c", newer)) > 0);
		// A stranger with the same owner must not appear among the friends, and it must survive
		// the friend deletions below.
		dao.insertStranger(friend(9, "s", newer));

		List<User> friends = dao.findFriends(ME);
		assertEquals(2, friends.size());
		assertEquals(8, friends.get(0).getFid());
		assertEquals("a'b", friends.get(1).getNickname());
		assertEquals(older, friends.get(1).getTime().getTime());

		// A second insert of a stored friend updates the row in place.
		assertEquals(-1, dao.insertFriend(friend(7, "renamed", older)));
		assertEquals("renamed", dao.findUserInfo(ME, 7, 2).getNickname());

		assertTrue(dao.deleteFriend(ME, 7));
		// The row is already gone, so a second delete reports false.
		assertFalse(dao.deleteFriend(ME, 7));
		assertEquals(1, dao.findFriends(ME).size());
		assertEquals(1, dao.findStrangers(ME).size());

		// A list deletes every stored entry in it.
		dao.insertFriend(friend(10, "d", newer));
		// The list passed in is the one just read back, so every friend row is targeted at once.
		assertTrue(dao.deleteUserInfo(dao.findFriends(ME)));
		assertEquals(0, dao.findFriends(ME).size());
	}

	@Test
	public void gameAreasAreListedByVersionInIdOrderAndCleared() {
		GameLargeAreaDAO dao = DaoFactory.getInstance().getGameLargeAreaDAO();
		// Each pair is {id, parent id}, inserted with id 3 before id 1, so ascending order in the
		// list must come from the query, not from insertion order.
		int[][] rows = { { 3, 100001 }, { 1, 100001 }, { 2, 100002 } };
		for (int[] row : rows) {
			GameLargeArea area = new GameLargeArea();
			area.setId(row[0]);
			area.setName("area" + row[0]);
			area.setParent_id(row[1]);
			dao.insertGameLargeArea(area);
		}
		List<GameLargeArea> list = dao.getGameLargeAreaListByParentId(100001);
		assertEquals(2, list.size());
		assertEquals("area1", list.get(0).getName());
		assertEquals(3, list.get(1).getId());
		assertEquals(100002, dao.findByKey(2).getParent_id());
		// An id that was never inserted gives null rather than an exception.
		assertNull(dao.findByKey(9));

		// delete() takes no filter and empties the table, so the parent query that returned two
		// rows now returns none.
		assertTrue(dao.delete());
		assertEquals(0, dao.getGameLargeAreaListByParentId(100001).size());
	}

	@Test
	public void trafficCountersKeepOneRowPerNetworkAndDirection() {
		TrafficStaticDAO dao = DaoFactory.getInstance().getTrafficStaticDAO();
		// Network type and direction are left unset; the test expects this row to be found under
		// the pair (0, 0).
		TrafficStatic sent = new TrafficStatic();
		sent.setUid(ME);
		sent.setCount(5);
		sent.setOnlinetime(1000);
		assertTrue(dao.insertTrafficStatic(sent) > 0);
		TrafficStatic wifiReceived = new TrafficStatic();
		wifiReceived.setNetworktype(1);
		wifiReceived.setRecsentype(1);
		wifiReceived.setCount(2);
		dao.insertTrafficStatic(wifiReceived);

		sent.setCount(7);
		// Same network and direction as an existing row: the insert returns -1 and the count 5 is
		// replaced by 7 (not summed to 12).
		assertEquals(-1, dao.insertTrafficStatic(sent));
		assertEquals(7, dao.findTrafficStatic(0, 0));
		assertEquals(2, dao.findTrafficStatic(1, 1));
		// A pair never inserted reads as a count of 0 rather than failing.
		assertEquals(0, dao.findTrafficStatic(1, 0));
		assertEquals(1000, dao.findTotalonlinetime(0));
		// The network 1 row never set an online time, so its total is 0, while network 0 keeps the
		// 1000 from the first row.
		assertEquals(0, dao.findTotalonlinetime(1));
		assertEquals(2, dao.findTrafficStatic().size());
	}
}
