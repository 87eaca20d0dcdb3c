/*
 * Sets up three groups owned by a peer and a joiner who already belongs to one, then from the
 * groups tab searches by group number and by keyword, joins both finds, and finally creates a
 * group from the frame menu.
 */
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
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;


public class GroupsAreSearchedByNumberAndKeywordJoinedAndCreatedTest extends GroupJobs {

    @Test
    public void groupsAreSearchedByNumberAndKeywordJoinedAndCreated() throws Exception {
        // The owner's Peer is closed when the try ends, before the new group is created.
        try (Peer owner = new Peer("owner9", "pw")) {
            // joinperm 1 leads to a request awaiting approval and joinperm 0 to joining at once,
            // as the two toasts below show.
            long closed = newGroup(owner.uid, "Quiet club", 1);
            long open = newGroup(owner.uid, "Lake anglers", 0), mine = newGroup(owner.uid, "Old hands", 0);
            long joiner = Peer.http("http://auth.example/user", "{\"username\":\"joiner9\",\"password\":\"pw\"}").getLong("uid");
            // Adds the joiner to mine directly on the server before login, so the groups tab lists
            // one group as soon as it loads.
            Peer.http("http://uap.example/group/member/" + mine, "{\"uid\":\"" + joiner + "\"}");
            Activity groups = groupsTab("joiner9");
            ListView rows = groups.findViewById(R.id.grouplist_list_group);
            assertTrue("a group joined before is listed at once", Host.pumpUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
            Activity search = click(groups, R.id.llAddGroups);
            assertTrue(search instanceof SearchGroupActivity);

            searchAndJoin(search, R.id.rlSearchByAccountTitle, R.id.etSearchByAccount, String.valueOf(closed));
            toast("加入群请求已送出，请耐心等待管理员验证");
            searchAndJoin(search, R.id.rlSearchByNicknameTitle, R.id.etSearchByNickname, "ke angl"); // a keyword with a space
            toast("加入群\"Lake anglers\"成功");
            assertTrue(inList(open));
            // Two members: the owner and the joiner.
            assertEquals(2, group(open).getInt("membernum"));
            search.finish();
            Host.pump(100);
            // Back on the tab, mine and open are listed; the closed group is not, as its request
            // is still pending.
            assertEquals(2, rows.getAdapter().getCount());
        }
        // frame was set by groupsTab; menu item 1 opens the create-group screen.
        shadowOf(frame).clickMenuItem(1);
        Host.pump(100);
        Activity create = Host.top();
        ((TextView) create.findViewById(R.id.create_group_edit_gname)).setText("Night owls");
        create.findViewById(R.id.header_btn_right).performClick();
        toast("创建群成功");
        // The new group is the third entry, index 2, after mine and open.
        assertTrue(inList(GlobalVariable.getInstance().getGroupsList().get(2).getGid()));
        assertEquals("Night owls", group(GlobalVariable.getInstance().getGroupsList().get(2).getGid()).getString("gname"));
    }
}
