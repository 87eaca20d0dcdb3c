/*
 * Covers the system message list: two friend requests and one group join request arrive, then the
 * first is accepted, the second rejected and the group request approved. Each sender acts only
 * after MessageQueue's system count has grown past its earlier value, so arrivals are serialized.
 * The list is opened from the first recent-contacts row, and each request's row is found by its
 * sender's uid. Answers are checked in the raw frames the peers receive, and the approval is also
 * checked through the group's member list on the server.
 */
package com.nd.android.u.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.data.ChatGlobalVariable;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.message.Smiley;
import com.nd.android.u.chat.ui.adapter.SmileyAdapter;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.service.SendMessagePool;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;
import com.nd.mybox.MYBoxApplication;
import com.nd.stub.StubServers;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;


public class SystemMessagesJobTest extends ChatJobs {

    @Test
    public void systemMessagesAcceptAndRejectFriendsAndShowGroupNotices() throws Exception {
        login("chat8a");
        Peer carol = peer("chat8c"), dave = peer("chat8d"), bob = peer("chat8b");
        // one sender at a time: the app's user loader can drop a sender that comes while another loads
        long gid = Peer.http("http://uap.example/group", "{\"uid\":\"" + me + "\",\"gname\":\"club\",\"joinperm\":1}").getLong("gid");
        for (Peer p : new Peer[] {carol, dave, bob}) {
            // n is the count before this sender acts, so the wait below passes only once this
            // sender's message has been counted.
            int n = MessageQueue.getInstance().getMessageCountBySystem();
            if (p == bob) bob.send(65060, 5, body(String.valueOf(gid), 4096, "let me in")); // asks to join my group
            else {
                // A friend request is first registered on the server, then the peer sends a type
                // 65 message to the user.
                Peer.http("http://uap.example/friend/request/" + p.uid + "/" + me, "{\"msg\":\"hi\"}");
                p.say(me, 65, "let us be friends");
            }
            assertTrue(Host.pumpUntil(() -> MessageQueue.getInstance().getMessageCountBySystem() > n, 10000));
        }
        RecentContactActivity recent = recent(1);
        tap(recent.findViewById(R.id.recentcontact_list), 0);
        SystemMsgListActivity sys = top(SystemMsgListActivity.class);
        ListView list = sys.findViewById(R.id.todo_message_list);
        assertTrue(Host.pumpUntil(() -> Host.texts(list).toString().contains("申请加入群 \"club"), 10000));
        for (Peer p : new Peer[] {carol, dave}) {
            // The search starts at row 1 and stops at the first row whose sender uid equals this
            // peer's.
            int row = 1;
            while (((com.nd.android.u.chat.message.ImsMessage) list.getAdapter().getItem(row)).getFromUid() != p.uid) row++;
            tap(list, row);
            AlertDialog d = dialog();
            // carol gets the accept radio and dave the reject radio, so their answers are expected
            // to differ.
            d.findViewById(p == carol ? R.id.addfriend_confirm_dialog_radio_agress : R.id.addfriend_confirm_dialog_radio_reject).performClick();
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ByteBuffer answer = await(() -> p.await(31));
            // Byte 28 of the 31 reply holds the decision: 1 for carol, who was accepted, and 3 for
            // dave, who was rejected.
            assertEquals(p == carol ? 1 : 3, answer.get(28));
        }
        int row = 1;
        while (((com.nd.android.u.chat.message.ImsMessage) list.getAdapter().getItem(row)).getFromUid() != bob.uid) row++;
        tap(list, row);
        AlertDialog d = dialog();
        d.findViewById(R.id.addgroup_confirm_dialog_radio_agress).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ByteBuffer result = await(() -> bob.await(65360));
        // With a five-digit gid such as 12345, this is 28 + 2 + 5 + 26 = 61, so the short is read
        // at 61 and the approval byte at 71.
        int at = 28 + 2 + String.valueOf(gid).length() + 26; // after gid, type, sender, point and message id
        assertEquals(10008, result.getShort(at));
        assertEquals(1, result.get(at + 10)); // approved
        // Bob's uid must appear in the server's member list for the group.
        assertTrue(new String(new URL("http://uap.example/group/member/" + gid).openStream().readAllBytes(), StandardCharsets.UTF_8)
                .contains("\"uid\":" + bob.uid));
    }
}
