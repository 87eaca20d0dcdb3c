package com.nd.android.u.uap.yqcz.activity.friend;

import static com.nd.android.u.uap.yqcz.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.service.SendMessagePool;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.StatusUtils;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.activity.LoginingActivity;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;
import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.main.MainActivity;
import com.nd.stub.StubServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The IM friend jobs, each from the app's start through the SNS tab's login, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    /** Leaves the IM as switching accounts does, and closes all: each start's servers count uids from the start again. */
    @After
    public void close() {
        Loginplatform.getInstance().switchAccount();
        Host.pumpUntil(() -> !IMSGlobalVariable.getInstance().isOnline() && SendMessagePool.getInstance().getSize() == 0, 5000);
        Host.pump(200);
        Host.reset();
    }

    /** A request to a stand-in through its own paths (seeding what another user's app would do). */
    static JSONObject call(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String in = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return in.isEmpty() ? new JSONObject() : new JSONObject(in);
    }

    /** Registers a user at the sign-in stand-in; returns the uid. */
    static long user(String name) throws Exception {
        return Peer.http("http://auth.example/user", "{\"username\":\"" + name + "\",\"password\":\"pw\"}").getLong("uid");
    }

    /** Makes a and b friends on the server (b asked, a agreed), b in a's group gid. */
    static void befriend(long a, long b, long gid) throws Exception {
        Peer.http("http://uap.example/friend/request/" + b + "/" + a, "{\"msg\":\"hi\"}");
        call("PUT", "http://uap.example/friend/confirm/" + a + "/" + b, "{\"result\":1}");
        call("PUT", "http://uap.example/friend/" + a + "/" + b, "{\"gids\":\"" + gid + "\"}");
    }

    /** Starts the app and logs the registered user in from the SNS tab; returns the IM frame. */
    static MainFrameActivity login(String name) {
        MainActivity main = (MainActivity) Host.launch();
        typeLogin(main, R.id.tab_sns, name);
        assertTrue(Host.pumpUntil(() -> Im.frame(main) != null, 30000));
        return Im.frame(main);
    }

    /** Types the user's name and password into the login form of the tab and presses login. */
    static void typeLogin(MainActivity main, int tab, String name) {
        main.findViewById(tab).performClick();
        Host.pump(50);
        Activity form = main.getLocalActivityManager().getCurrentActivity();
        ((TextView) form.findViewById(R.id.edit_user_account)).setText(name);
        ((TextView) form.findViewById(R.id.edit_user_password)).setText("pw");
        form.findViewById(R.id.sub_login).performClick();
    }

    /** Opens the screen's grid menu with the Menu key and picks the item. */
    static void menu(Activity screen, int item) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView grid = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(menu_gridview);
        grid.performItemClick(null, item, item);
    }

    @Test
    public void friendListShowsServerGroupsRefreshesWithStatusAndOpensAChat() throws Exception {
        long me = user("fay"), bob = user("bob");
        long mates = call("POST", "http://uap.example/friend/group/" + me, "{\"grouptitle\":\"Mates\"}").getLong("gid");
        befriend(me, bob, mates);
        try (Peer online = new Peer("cat", "pw")) {
            MainFrameActivity frame = login("fay");
            FriendsActivity friends = (FriendsActivity) Im.screen(frame);
            ExpandableListView list = friends.findViewById(elvFriendlist);
            assertEquals(List.of("我的好友", "[0]", "Mates", "[1]"), Host.texts(list));
            befriend(me, online.uid, mates);
            menu(friends, 0);
            assertTrue(Host.pumpUntil(() -> Host.texts(list).contains("[2]"), 5000));
            // the avatar in colour for the friend online, grey for the other
            assertTrue(Host.pumpUntil(() -> !StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(online.uid)), 5000));
            assertTrue(StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(bob)));
            list.expandGroup(1);
            Host.pump(100);
            assertEquals(List.of("bob", "cat"), Host.texts(list).subList(4, 6));
            list.performItemClick(list.getChildAt(3), 3, 0);
            Host.pump(500);
            assertEquals(online.uid, ((ChatActivity) Host.top()).getIntent().getLongExtra("fid", 0));
        }
    }

    @Test
    public void localSearchFiltersFriendsAndOpensAChat() throws Exception {
        long me = user("gil"), dan = user("dan");
        befriend(me, dan, 0);
        befriend(me, user("dave"), 0);
        befriend(me, user("eve"), 0);
        MainFrameActivity frame = login("gil");
        Im.screen(frame).findViewById(rlSearch).performClick();
        Host.pump(100);
        Activity search = Host.top();
        ListView rows = search.findViewById(lvSearchResult);
        assertTrue(Host.pumpUntil(() -> Host.texts(rows).containsAll(List.of("dan", "dave", "eve")), 5000));
        ((TextView) search.findViewById(etSearchKeywords)).setText("da");
        assertTrue(Host.pumpUntil(() -> !Host.texts(rows).contains("eve"), 5000));
        assertEquals(List.of("dan", "dave"), Host.texts(rows));
        rows.getChildAt(0).findViewById(user_item_layout).performClick();
        Host.pump(300);
        assertEquals(dan, ((ChatActivity) Host.top()).getIntent().getLongExtra("fid", 0));
    }

    @Test
    public void findPeopleByAccountNicknameAndConditionsThenAskOnce() throws Exception {
        user("hal");
        for (int i = 0; i < 16; i++) {
            call("PUT", "http://uap.example/user/" + user("man" + i), "{\"sex\":1}");
        }
        try (Peer kim = new Peer("kim", "pw")) {
            call("PUT", "http://uap.example/user/" + kim.uid, "{\"nickname\":\"Kimmy\",\"sex\":1}");
            MainFrameActivity frame = login("hal");
            shadowOf(frame).clickMenuItem(0);
            Host.pump(100);
            Activity add = Host.top();
            add.findViewById(rlSearchByAccountTitle).performClick();
            ((TextView) add.findViewById(etSearchByAccount)).setText("kim");
            add.findViewById(searchuser_btn).performClick();
            assertEquals(List.of("Kimmy"), Host.texts(results()));
            Host.top().finish();
            add.findViewById(rlSearchByNicknameTitle).performClick();
            ((TextView) add.findViewById(etSearchByNickname)).setText("Kimm");
            add.findViewById(searchuser_btn).performClick();
            ListView rows = results();
            assertEquals(List.of("Kimmy"), Host.texts(rows));
            for (String expected : new String[] {"添加好友\"kim\"的请法求已发送，请耐心等待!", "您已经发起好友请求，请耐心等待对方审核"}) {
                ShadowToast.reset();
                rows.getChildAt(0).findViewById(search_user_list_item_btn_add).performClick();
                confirm(addfriend_dialog_edit_check, "hi kim");
                assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 5000));
                assertEquals(expected, ShadowToast.getTextOfLatestToast());
                ByteBuffer got = kim.await(31);
                assertEquals(65, got.get(28));
                assertEquals("hi kim", Peer.text(got));
            }
            Host.top().finish();
            add.findViewById(rlSearchByConditionsTitle).performClick();
            add.findViewById(rlSex).performClick();
            ListView sexes = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(lvConditions);
            sexes.performItemClick(null, 1, 1); // 男
            add.findViewById(searchuser_btn).performClick();
            ListView men = results();
            ListAdapter found = ((HeaderViewListAdapter) men.getAdapter()).getWrappedAdapter();
            assertEquals(15, found.getCount());
            AbsListView.OnScrollListener scroll = shadowOf(men).getOnScrollListener();
            scroll.onScroll(men, 10, 6, 16); // the user scrolled to the foot
            scroll.onScrollStateChanged(men, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertTrue(Host.pumpUntil(() -> found.getCount() == 17, 5000));
            assertEquals("Kimmy", ((User) found.getItem(16)).getDisplayName());
        }
    }

    /** The people search's result list, once the search is done. */
    private static ListView results() {
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof SearchUserResultActivity && ((ListView) Host.top().findViewById(search_result_user_list)).getAdapter() != null, 5000));
        Host.pump(100);
        return Host.top().findViewById(search_result_user_list);
    }

    /** Long-presses the friend list's row at the flat position and picks the action. */
    static Activity action(ExpandableListView list, int row, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.pump(300);
        return Host.top();
    }

    @Test
    public void friendAndStrangerProfilesRefreshFromTheServer() throws Exception {
        long me = user("ida"), jon = user("jon"), lee = user("lee");
        befriend(me, jon, 0);
        call("PUT", "http://uap.example/user/" + jon, "{\"sign\":\"old\"}");
        call("PUT", "http://uap.example/user/" + lee, "{\"sign\":\"hey\"}");
        MainFrameActivity frame = login("ida");
        Activity detail = action(friends(frame), 1, 0);
        TextView sign = detail.findViewById(tvSignature);
        assertTrue(Host.pumpUntil(() -> sign.getText().toString().equals("old"), 5000));
        call("PUT", "http://uap.example/user/" + jon, "{\"sign\":\"new\"}");
        detail.findViewById(identity_bt_refresh).performClick();
        assertTrue(Host.pumpUntil(() -> sign.getText().toString().equals("new"), 5000));
        detail.finish();
        shadowOf(frame).clickMenuItem(0);
        Host.pump(100);
        Activity add = Host.top();
        add.findViewById(rlSearchByAccountTitle).performClick();
        ((TextView) add.findViewById(etSearchByAccount)).setText("lee");
        add.findViewById(searchuser_btn).performClick();
        results().getChildAt(0).performClick();
        Host.pump(300);
        assertTrue(Host.top() instanceof FriendDetailActivity); // every shown row is cached, so no stranger page
        assertTrue(Host.texts(Host.top().getWindow().getDecorView()).contains("hey"));
    }

    /** Presses the dialog's confirm button after the given text, if any, went into its field. */
    static void confirm(int field, String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((TextView) d.findViewById(field)).setText(text);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.pump(500);
    }

    /** The friend list that the frame shows, its first group open. */
    static ExpandableListView friends(Activity frame) {
        ExpandableListView list = Im.screen((MainFrameActivity) frame).findViewById(elvFriendlist);
        list.expandGroup(0);
        Host.pump(100);
        return list;
    }

    /** Moves the friend at the row to the group at the position, from the friend's settings. */
    static void move(ExpandableListView list, int row, int position) {
        action(list, row, 1).findViewById(rlMoveFriendTo).performClick();
        Host.pump(300);
        ListView groups = Host.top().findViewById(change_friend_group_list);
        groups.performItemClick(groups.getChildAt(position), position, position);
        confirm(0, null);
    }

    @Test
    public void friendSettingsRemarkMoveBlacklistAndDelete() throws Exception {
        long me = user("kay"), ned = user("ned"), olga = user("olga");
        long mates = call("POST", "http://uap.example/friend/group/" + me, "{\"grouptitle\":\"Mates\"}").getLong("gid");
        befriend(me, ned, 0);
        befriend(me, olga, 0);
        befriend(me, user("pam"), 0);
        ExpandableListView list = friends(login("kay"));
        Activity settings = action(list, 1, 1);
        settings.findViewById(rlModifyRemarks).performClick();
        confirm(mydetail_modify_edit, "Neddy");
        assertEquals("Neddy", ((TextView) settings.findViewById(tvRemark)).getText().toString());
        assertEquals("Neddy", call("GET", "http://uap.example/friend/" + me + "/" + ned, null).getString("remark"));
        settings.finish();
        move(list, 1, 1); // to Mates, back to a new frame
        assertEquals(mates, call("GET", "http://uap.example/friend/" + me + "/" + ned, null).getLong("gid"));
        list = friends(Host.top());
        assertEquals(List.of("我的好友", "[2]", "olga", "pam", "Mates", "[1]"), Host.texts(list));
        move(list, 1, 2); // to 黑名单, after the groups
        assertEquals(olga, call("GET", "http://uap.example/blacklist/" + me, null).getJSONArray("data").getJSONObject(0).getLong("uid"));
        list = friends(Host.top());
        assertEquals(List.of("我的好友", "[1]", "pam", "Mates", "[1]"), Host.texts(list));
        action(list, 1, 1).findViewById(rlDeleteFriend).performClick();
        confirm(0, null);
        assertEquals(1, call("GET", "http://uap.example/friend/" + me, null).getInt("total"));
        assertEquals(List.of("我的好友", "[0]", "Mates", "[1]"), Host.texts(list));
    }

    @Test
    public void friendGroupsAddRenameAndDeleteAnEmptyOne() throws Exception {
        long me = user("quin"), rob = user("rob");
        String groups = "http://uap.example/friend/group/" + me;
        befriend(me, rob, call("POST", groups, "{\"grouptitle\":\"Pals\"}").getLong("gid"));
        for (int i = 1; i < 18; i++) {
            call("POST", groups, "{\"grouptitle\":\"g" + i + "\"}");
        }
        MainFrameActivity frame = login("quin");
        shadowOf(frame).clickMenuItem(2);
        Host.pump(100);
        Host.top().findViewById(rlFriendsGroups).performClick();
        Host.pump(100);
        Activity manager = Host.top();
        ListView rows = manager.findViewById(friend_group_list);
        assertEquals("Pals", Host.texts(rows).get(0));
        String[][] adds = {{"Work", "添加好友分组成功"}, {"Work", "好友组已存在"}, {"More", "好友分组已达到上限"}}; // 20 with 我的好友
        for (String[] add : adds) {
            ShadowToast.reset();
            manager.findViewById(friend_group_addgroup).performClick();
            confirm(mydetail_modify_edit, add[0]);
            assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            assertEquals(add[1], ShadowToast.getTextOfLatestToast());
        }
        rows.getChildAt(1).performClick();
        confirm(mydetail_modify_edit, "Job");
        manager.findViewById(header_btn_right).performClick(); // delete mode
        Host.pump(100);
        rows.getChildAt(2).findViewById(friendgroup_item_btn_delete).performClick();
        confirm(0, null);
        rows.getChildAt(0).findViewById(friendgroup_item_btn_delete).performClick();
        confirm(0, null);
        assertEquals("该组有好友存在,请移动好友后删除", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Pals", "删除", "Job", "删除", "g3"), Host.texts(rows).subList(0, 5));
        JSONArray left = call("GET", groups, null).getJSONArray("data");
        assertEquals(18, left.length()); // Work added, g2 deleted
        assertEquals("Job", left.getJSONObject(1).getString("grouptitle"));
        assertEquals("g3", left.getJSONObject(2).getString("grouptitle"));
    }

    @Test
    public void ticketLoginGoesOnlineAndSyncsTheGameCatalogueOnceADay() {
        SharedPreferences sync = Host.app().getSharedPreferences("SynGameInfos", 0);
        long hour = 3600 * 1000L, dayAgo = System.currentTimeMillis() - 24 * hour;
        sync.edit().putLong("syntime", dayAgo - hour).commit();
        MainFrameActivity frame = Im.login("ann", "pw");
        assertTrue(Im.screen(frame) instanceof FriendsActivity);
        assertTrue(IMSGlobalVariable.getInstance().isOnline());
        assertTrue(sync.getLong("syntime", 0) > dayAgo + 23 * hour);
        assertEquals("Area 1", DaoFactory.getInstance().getGameLargeAreaDAO().getGameLargeAreaListByParentId(100001).get(0).getName());
        close();
        sync.edit().putLong("syntime", dayAgo + hour).commit();
        Im.login("bea", "pw");
        assertEquals(dayAgo + hour, sync.getLong("syntime", 0)); // not again within a day
    }

    @Test
    public void refusedTicketShowsTheLoginFailure() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        assertTrue(UAPManager.doSignIn("rita", "pw"));
        typeLogin(main, R.id.tab_action, "rita");
        assertTrue(Host.pumpUntil(UAPManager::checkLogin, 10000));
        UserBean u = MYBoxApplication.getInstance().getUser_2();
        Peer.http("http://auth.example/logout/" + u.getUid() + "?sid=" + u.getSid(), "{}"); // the ticket ends
        main.findViewById(R.id.tab_sns).performClick();
        assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 30000));
        assertEquals(Host.app().getString(com.nd.android.u.uap.yqcz.R.string.password_incorrect_prompt), ShadowToast.getTextOfLatestToast());
        Host.pump(500);
        assertFalse(main.getLocalActivityManager().getCurrentActivity() instanceof LoginingActivity);
        assertFalse(IMSGlobalVariable.getInstance().isOnline());
    }
}
