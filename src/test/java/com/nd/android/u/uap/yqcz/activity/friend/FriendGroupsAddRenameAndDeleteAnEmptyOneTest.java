/*
 * Seeds quin with a group, Pals, that holds rob, plus 17 more groups named g1 to g17, so the
 * server has 18. The test opens the group manager from the settings menu and adds groups through a
 * dialog, checking each toast: a new name, a duplicate name, and a name past the limit. It then
 * renames a group, deletes an empty group in delete mode, and is refused when it tries to delete
 * Pals, which holds a friend. Finally it compares the list and the server's data.
 */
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
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;


public class FriendGroupsAddRenameAndDeleteAnEmptyOneTest extends FriendJobs {

    @Test
    public void friendGroupsAddRenameAndDeleteAnEmptyOne() throws Exception {
        long me = user("quin"), rob = user("rob");
        String groups = "http://uap.example/friend/group/" + me;
        // The group's POST returns its gid, which places rob in Pals.
        befriend(me, rob, call("POST", groups, "{\"grouptitle\":\"Pals\"}").getLong("gid"));
        // i runs from 1 to 17, giving 17 groups and 18 in all with Pals.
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
        // The first row is Pals, not the default group.
        assertEquals("Pals", Host.texts(rows).get(0));
        String[][] adds = {{"Work", "添加好友分组成功"}, {"Work", "好友组已存在"}, {"More", "好友分组已达到上限"}}; // 20 with 我的好友
        for (String[] add : adds) {
            // The reset makes the wait below see only this add's toast, not one left from the
            // previous add.
            ShadowToast.reset();
            manager.findViewById(friend_group_addgroup).performClick();
            confirm(mydetail_modify_edit, add[0]);
            assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 5000));
            assertEquals(add[1], ShadowToast.getTextOfLatestToast());
        }
        // Clicking row 1 (g1) opens the rename dialog, and "Job" replaces g1.
        rows.getChildAt(1).performClick();
        confirm(mydetail_modify_edit, "Job");
        manager.findViewById(header_btn_right).performClick(); // delete mode
        Host.pump(100);
        // Row 2 is g2, which is empty, so its delete goes through.
        rows.getChildAt(2).findViewById(friendgroup_item_btn_delete).performClick();
        // With no text, confirm only presses the positive button.
        confirm(0, null);
        rows.getChildAt(0).findViewById(friendgroup_item_btn_delete).performClick();
        confirm(0, null);
        assertEquals("该组有好友存在,请移动好友后删除", ShadowToast.getTextOfLatestToast());
        // In delete mode each name is followed by its 删除 button text, so names sit at every other
        // index.
        assertEquals(List.of("Pals", "删除", "Job", "删除", "g3"), Host.texts(rows).subList(0, 5));
        JSONArray left = call("GET", groups, null).getJSONArray("data");
        assertEquals(18, left.length()); // Work added, g2 deleted
        // Index 1 on the server is the renamed g1, and index 2 is g3 because g2 is gone.
        assertEquals("Job", left.getJSONObject(1).getString("grouptitle"));
        assertEquals("g3", left.getJSONObject(2).getString("grouptitle"));
    }
}
