package com.nd.android.u.uap.yqcz.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;
import com.nd.stub.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** IM jobs 9 and 10: groups (list, search, join, create) and their administration, from the start through the groups tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    private MainFrameActivity frame;

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    @After
    public void close() {
        Host.reset();
    }

    private Activity groupsTab(String name) {
        frame = Im.login(name, "pw");
        frame.findViewById(R.id.main_foot_layout_group).performClick();
        Host.pump(100);
        return Im.screen(frame);
    }

    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.pump(100);
        return Host.top();
    }

    private static void toast(String text) {
        assertTrue(text, Host.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Creates a group at the UAP stand-in, as its web side does; returns the gid. */
    private static long newGroup(long owner, String name, int joinperm) throws Exception {
        return Peer.http("http://uap.example/group", new JSONObject().put("uid", String.valueOf(owner)).put("gname", name)
                .put("joinperm", String.valueOf(joinperm)).put("introduction", "").toString()).getLong("gid");
    }

    private static JSONObject group(long gid) throws Exception {
        URL url = new URL("http://uap.example/group?paramtype=2&paramvalue=" + gid + "&start=0&pos=1");
        return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").optJSONObject(0);
    }

    private static boolean inList(long gid) {
        List<Group> list = GlobalVariable.getInstance().getGroupsList();
        return list != null && list.stream().anyMatch(g -> g.getGid() == gid);
    }

    /** Searches from the search screen; taps the first result's "+" and sends the request. */
    private static void searchAndJoin(Activity search, int section, int field, String key) {
        search.findViewById(section).performClick();
        ((TextView) search.findViewById(field)).setText(key);
        Activity result = click(search, R.id.searchuser_btn);
        ListView list = result.findViewById(R.id.search_result_user_list);
        assertTrue(Host.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.search_group_list_item_btn_add).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
        result.finish();
    }

    @Test
    public void groupsAreSearchedByNumberAndKeywordJoinedAndCreated() throws Exception {
        try (Peer owner = new Peer("owner9", "pw")) {
            long closed = newGroup(owner.uid, "Quiet club", 1);
            long open = newGroup(owner.uid, "Anglers", 0);
            Activity groups = groupsTab("joiner9");
            Activity search = click(groups, R.id.llAddGroups);
            assertTrue(search instanceof SearchGroupActivity);

            searchAndJoin(search, R.id.rlSearchByAccountTitle, R.id.etSearchByAccount, String.valueOf(closed));
            toast("加入群请求已送出，请耐心等待管理员验证");
            searchAndJoin(search, R.id.rlSearchByNicknameTitle, R.id.etSearchByNickname, "Angl");
            toast("加入群\"Anglers\"成功");
            assertTrue(inList(open));
            assertEquals(2, group(open).getInt("membernum"));
            search.finish();
            Host.pump(100);
            assertEquals(1, ((ListView) groups.findViewById(R.id.grouplist_list_group)).getAdapter().getCount());
        }
        shadowOf(frame).clickMenuItem(1);
        Host.pump(100);
        Activity create = Host.top();
        ((TextView) create.findViewById(R.id.create_group_edit_gname)).setText("Night owls");
        create.findViewById(R.id.header_btn_right).performClick();
        toast("创建群成功");
        assertTrue(inList(GlobalVariable.getInstance().getGroupsList().get(1).getGid()));
        assertEquals("Night owls", group(GlobalVariable.getInstance().getGroupsList().get(1).getGid()).getString("gname"));
    }

    /** The field of the group at the UAP stand-in ("" once the group is gone). */
    private static String field(long gid, String key) {
        try {
            JSONObject g = group(gid);
            return g == null ? "" : g.optString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String grade(long gid, long uid) {
        try {
            URL url = new URL("http://uap.example/group/member/" + gid);
            String all = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            org.json.JSONArray data = new JSONObject(all).getJSONArray("data");
            for (int i = 0; i < data.length(); i++)
                if (data.getJSONObject(i).getLong("uid") == uid) return data.getJSONObject(i).getString("grade");
            return "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the grid menu of a screen in the frame and taps the item at position. */
    private static void menu(Activity screen, int position) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView grid = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gridview);
        grid.performItemClick(null, position, position);
        Host.pump(100);
    }

    /** Long-presses the group's row in the groups tab and taps the function at item. */
    private static void function(Activity groups, long gid, int item) {
        ListView list = groups.findViewById(R.id.grouplist_list_group);
        int row = 0;
        while (((Group) list.getAdapter().getItem(row)).getGid() != gid) row++;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.pump(100);
    }

    /** The row of the list showing the member or friend with this name, built as the list shows it. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (Host.texts(v).stream().anyMatch(t -> t.contains(name))) return v;
        }
        throw new AssertionError(name + " not listed");
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
    }

    @Test
    public void theOwnerSetsNoticeIntroductionPermissionAndMembersThenTransfersQuitsAndDismisses() throws Exception {
        // Peers first in both tests: the app user gets the same uid in each (static app state stays between tests)
        try (Peer peer = new Peer("member10", "pw")) {
            Activity friends = Im.screen(Im.login("admin10", "pw"));
            frame = (MainFrameActivity) friends.getParent();
            long me = GlobalVariable.getInstance().getUid();
            long gid = newGroup(me, "Chess", 0), old = newGroup(me, "Old club", 0);
            Peer.http("http://uap.example/friend/request/" + peer.uid + "/" + me, "{\"msg\":\"hi\"}");
            Peer.http("http://uap.example/friend/confirm/" + me + "/" + peer.uid, "{\"result\":1}");
            byte[] id = String.valueOf(gid).getBytes(StandardCharsets.UTF_8);
            peer.send(65060, 1, ByteBuffer.allocate(6 + id.length).putShort((short) id.length).put(id).putShort((short) 4096).putShort((short) 0).array());
            assertTrue(Host.pumpUntil(() -> "1".equals(grade(gid, peer.uid)), 10000));
            menu(friends, 0);
            assertTrue(Host.pumpUntil(() -> DaoFactory.getInstance().getUserInfoDAO().getsearchContractSize(me) > 0, 10000));
            frame.findViewById(R.id.main_foot_layout_group).performClick();
            Host.pump(100);
            Activity groups = Im.screen(frame);
            menu(groups, 0);
            assertTrue(Host.pumpUntil(() -> inList(gid) && inList(old), 10000));

            function(groups, gid, 1);
            Activity manager = Host.top();
            Activity notices = click(manager, R.id.group_layout_notices);
            ((TextView) notices.findViewById(R.id.group_notices_text)).setText("Meet at eight");
            notices.findViewById(R.id.header_btn_right).performClick();
            assertTrue(Host.pumpUntil(() -> "Meet at eight".equals(field(gid, "notice")), 10000));
            Activity intro = click(manager, R.id.group_layout_introduction);
            ((TextView) intro.findViewById(R.id.group_introduction_text)).setText("We play on Sundays");
            intro.findViewById(R.id.header_btn_right).performClick();
            assertTrue(Host.pumpUntil(() -> "We play on Sundays".equals(field(gid, "introduction")), 10000));
            click(manager, R.id.group_layout_joinperm);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            assertTrue(Host.pumpUntil(() -> "2".equals(field(gid, "joinperm")), 10000));

            Activity members = click(manager, R.id.group_layout_member);
            ListView memberList = members.findViewById(R.id.group_member_listview);
            assertTrue(Host.pumpUntil(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() == 2, 10000));
            members.findViewById(R.id.header_btn_right).performClick();
            row(memberList, "member10").findViewById(R.id.friendgroup_item_btn_delete).performClick();
            ok();
            assertTrue(Host.pumpUntil(() -> "".equals(grade(gid, peer.uid)), 10000));
            Activity select = click(members, R.id.group_member_add_layout);
            ListView friendList = select.findViewById(R.id.local_search_result_list);
            assertTrue(Host.pumpUntil(() -> friendList.getAdapter() != null && friendList.getAdapter().getCount() > 0, 10000));
            row(friendList, "member10").findViewById(R.id.user_item_layout).performClick();
            select.findViewById(R.id.header_btn_right).performClick();
            assertTrue(Host.pumpUntil(() -> "1".equals(grade(gid, peer.uid)), 10000));
            select.finish();
            members.finish();
            Host.pump(100);

            Activity transfer = click(manager, R.id.group_layout_transfer);
            ListView candidates = transfer.findViewById(R.id.transfergroup_list);
            assertTrue(Host.pumpUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() > 0, 10000));
            assertTrue(Host.texts(candidates.getAdapter().getView(0, null, candidates)).contains("member10"));
            candidates.performItemClick(null, 0, 0);
            transfer.findViewById(R.id.header_btn_right).performClick();
            assertTrue(Host.pumpUntil(() -> "3".equals(grade(gid, peer.uid)), 10000));
            manager.finish();
            Host.pump(100);

            function(groups, gid, 3);
            ok();
            assertTrue(Host.pumpUntil(() -> "".equals(grade(gid, me)), 10000));
            function(groups, old, 1);
            Host.pump(500);
            click(Host.top(), R.id.group_btn_exit_group);
            ok();
            assertTrue(Host.pumpUntil(() -> "".equals(field(old, "gname")), 10000));
        }
    }
}
