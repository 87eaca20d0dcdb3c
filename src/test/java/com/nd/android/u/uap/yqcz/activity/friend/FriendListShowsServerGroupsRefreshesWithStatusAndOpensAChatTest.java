/*
 * Seeds fay with a group, Mates, that holds bob, and keeps a Peer named cat connected for the
 * whole try block. The test checks that the friend list shows the server's groups with member
 * counts. It then adds cat on the server, refreshes through menu item 0, and waits for the new
 * count. It checks each avatar's grey state against the status cache, and finally opens a chat by
 * clicking cat's row.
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


public class FriendListShowsServerGroupsRefreshesWithStatusAndOpensAChatTest extends FriendJobs {

    @Test
    public void friendListShowsServerGroupsRefreshesWithStatusAndOpensAChat() throws Exception {
        long me = user("fay"), bob = user("bob");
        long mates = call("POST", "http://uap.example/friend/group/" + me, "{\"grouptitle\":\"Mates\"}").getLong("gid");
        befriend(me, bob, mates);
        // The try-with-resources closes the Peer after the checks, so cat is online throughout
        // them.
        try (Peer online = new Peer("cat", "pw")) {
            MainFrameActivity frame = login("fay");
            FriendsActivity friends = (FriendsActivity) Im.screen(frame);
            ExpandableListView list = friends.findViewById(elvFriendlist);
            // Each group row yields its name and then its count in brackets, so 我的好友 with [0] is
            // empty and Mates holds one friend.
            assertEquals(List.of("我的好友", "[0]", "Mates", "[1]"), Host.texts(list));
            // This change is on the server only, so the list updates only after menu item 0
            // refreshes it.
            befriend(me, online.uid, mates);
            menu(friends, 0);
            assertTrue(Host.pumpUntil(() -> Host.texts(list).contains("[2]"), 5000));
            // the avatar in colour for the friend online, grey for the other
            assertTrue(Host.pumpUntil(() -> !StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(online.uid)), 5000));
            assertTrue(StatusUtils.toGrayByUser(StatusCacheManager.getInstance().getUserStatus(bob)));
            list.expandGroup(1);
            Host.pump(100);
            // Texts 0 to 3 come from the two group rows, so the friend names start at index 4.
            assertEquals(List.of("bob", "cat"), Host.texts(list).subList(4, 6));
            // In flat rows, 0 is 我的好友, 1 is Mates, 2 is bob and 3 is cat, so row 3 opens cat's
            // chat.
            list.performItemClick(list.getChildAt(3), 3, 0);
            Host.pump(500);
            assertEquals(online.uid, ((ChatActivity) Host.top()).getIntent().getLongExtra("fid", 0));
        }
    }
}
