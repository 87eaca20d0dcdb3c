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


public class TheOwnerSetsNoticeIntroductionPermissionAndMembersThenTransfersQuitsAndDismissesTest extends GroupJobs {

    @Test
    public void theOwnerSetsNoticeIntroductionPermissionAndMembersThenTransfersQuitsAndDismisses() throws Exception {
        // Peers first in both tests: the app user gets the same uid in each (static app state stays between tests)
        try (Peer peer = new Peer("member10", "pw")) {
            Activity friends = Im.screen(Im.login("admin10", "pw"));
            // The friends screen's parent is the IM frame because ShadowGroupChildActivity makes
            // getParent return the group that started the child.
            frame = (MainFrameActivity) friends.getParent();
            long me = GlobalVariable.getInstance().getUid();
            long gid = newGroup(me, "Chess", 0), old = newGroup(me, "Old club", 0);
            Peer.http("http://uap.example/friend/request/" + peer.uid + "/" + me, "{\"msg\":\"hi\"}");
            // The peer asks and the owner confirms, so the friendship exists on both sides before
            // the member-adding screen lists friends.
            Peer.http("http://uap.example/friend/confirm/" + me + "/" + peer.uid, "{\"result\":1}");
            byte[] id = String.valueOf(gid).getBytes(StandardCharsets.UTF_8);
            // The body is a two-byte length, the group id's UTF-8 digits, then two shorts, hence 6
            // + id.length bytes. Peer.send puts a 28-byte header with the peer's uid and sequence
            // 1 in front of it.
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
            // Two rows are expected, the owner and the peer, before any delete button is pressed.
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
            // Host drops finishing activities on the next pump and, when the top one goes,
            // restarts and resumes the one below, so the manager screen is current again.
            select.finish();
            members.finish();
            Host.pump(100);

            Activity transfer = click(manager, R.id.group_layout_transfer);
            ListView candidates = transfer.findViewById(R.id.transfergroup_list);
            assertTrue(Host.pumpUntil(() -> candidates.getAdapter() != null && candidates.getAdapter().getCount() > 0, 10000));
            // Host.texts gathers the visible, non-empty text views of the first row, in screen
            // order.
            assertTrue(Host.texts(candidates.getAdapter().getView(0, null, candidates)).contains("member10"));
            candidates.performItemClick(null, 0, 0);
            transfer.findViewById(R.id.header_btn_right).performClick();
            assertTrue(Host.pumpUntil(() -> "3".equals(grade(gid, peer.uid)), 10000));
            manager.finish();
            Host.pump(100);

            function(groups, gid, 3);
            ok();
            // Quitting is checked on the owner's own uid, which must no longer have a grade.
            assertTrue(Host.pumpUntil(() -> "".equals(grade(gid, me)), 10000));
            Peer.http("http://uap.example/group/member/" + old, "{\"uid\":\"" + peer.uid + "\"}");
            function(groups, old, 3); // 解散群, before the group's members were ever loaded
            ok();
            assertTrue(Host.pumpUntil(() -> "".equals(field(old, "gname")), 10000));
            // The loop below reads the short that follows the 28-byte header, a two-byte length,
            // the group id's digits and 12 more bytes. A five-digit id gives offset 28+2+5+12 =
            // 47. Other 65346 frames are skipped, and each await waits up to twenty seconds.
            ByteBuffer notice = peer.await(65346); // the member is told of the dismissal (10001)
            while (notice.getShort(28 + 2 + String.valueOf(old).length() + 12) != 10001) notice = peer.await(65346);
        }
    }
}
