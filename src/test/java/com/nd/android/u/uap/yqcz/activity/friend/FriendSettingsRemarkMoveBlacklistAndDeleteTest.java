/*
 * Seeds kay with friends ned, olga and pam in the default group and an empty group, Mates. The
 * test works through the friend settings page opened by long-press action 1. It sets a remark and
 * checks it on screen and on the server, moves ned to Mates, moves olga to the blacklist, and
 * deletes pam. After each step it checks the server and the rebuilt friend list.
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


public class FriendSettingsRemarkMoveBlacklistAndDeleteTest extends FriendJobs {

    @Test
    public void friendSettingsRemarkMoveBlacklistAndDelete() throws Exception {
        long me = user("kay"), ned = user("ned"), olga = user("olga");
        long mates = call("POST", "http://uap.example/friend/group/" + me, "{\"grouptitle\":\"Mates\"}").getLong("gid");
        befriend(me, ned, 0);
        befriend(me, olga, 0);
        befriend(me, user("pam"), 0);
        // friends() expands group 0, so row 1 is its first friend, ned.
        ExpandableListView list = friends(login("kay"));
        Activity settings = action(list, 1, 1);
        settings.findViewById(rlModifyRemarks).performClick();
        // The remark shows in tvRemark right after the confirm, and the server's GET returns the
        // same value.
        confirm(mydetail_modify_edit, "Neddy");
        assertEquals("Neddy", ((TextView) settings.findViewById(tvRemark)).getText().toString());
        assertEquals("Neddy", call("GET", "http://uap.example/friend/" + me + "/" + ned, null).getString("remark"));
        settings.finish();
        move(list, 1, 1); // to Mates, back to a new frame
        assertEquals(mates, call("GET", "http://uap.example/friend/" + me + "/" + ned, null).getLong("gid"));
        // Each move leaves a new frame on top, so the list is fetched again from it.
        list = friends(Host.top());
        // Mates now counts 1 (ned) and stays collapsed, while olga and pam remain in the default
        // group.
        assertEquals(List.of("我的好友", "[2]", "olga", "pam", "Mates", "[1]"), Host.texts(list));
        // Row 1 is now olga.
        move(list, 1, 2); // to 黑名单, after the groups
        assertEquals(olga, call("GET", "http://uap.example/blacklist/" + me, null).getJSONArray("data").getJSONObject(0).getLong("uid"));
        list = friends(Host.top());
        assertEquals(List.of("我的好友", "[1]", "pam", "Mates", "[1]"), Host.texts(list));
        action(list, 1, 1).findViewById(rlDeleteFriend).performClick();
        confirm(0, null);
        // The total of 1 is ned alone, since olga went to the blacklist and pam was deleted.
        assertEquals(1, call("GET", "http://uap.example/friend/" + me, null).getInt("total"));
        // After the delete, the same list object updates in place, unlike after the moves.
        assertEquals(List.of("我的好友", "[0]", "Mates", "[1]"), Host.texts(list));
    }
}
