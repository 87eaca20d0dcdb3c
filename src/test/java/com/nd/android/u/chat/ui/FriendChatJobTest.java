/*
 * Tests a one-to-one conversation from end to end. It checks that an empty message is refused,
 * that text with a smiley reaches the peer and the message is acknowledged, that a message refused
 * while the peer has blocked the user shows as failed, that a message from the peer appears, and
 * that the failed message can be sent again from its long-press menu.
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


public class FriendChatJobTest extends ChatJobs {

    @Test
    public void friendConversationSendsAcksReceivesFailsAndResends() throws Exception {
        login("chat1a");
        Peer bob = peer("chat1b");
        NdChatCommplatform.openConversationByUser(bob.uid, Im.screen(frame));
        ChatActivity chat = top(ChatActivity.class);

        send(chat, "");
        // An empty box is refused with a toast and nothing is sent.
        assertEquals("不能发送空消息!", ShadowToast.getTextOfLatestToast());
        EditText edit = chat.findViewById(R.id.chat_edit);
        edit.setText("hi ");
        // The cursor is placed after "hi ", so the smiley goes there and "!" is appended after it,
        // giving "hi ", the smiley's placeholder, then "!" as the received prefix.
        edit.setSelection(3);
        chat.addSmileyText((Smiley) SmileyAdapter.getSmileyList().get(1));
        Host.pump(50);
        send(chat, "!");
        String got = Peer.text(await(() -> bob.await(31)));
        assertTrue(got, got.startsWith("hi \uFFFC!&<img>*257:3:"));
        // The generated id of the message just shown; the wait ends once IMSGlobalVariable's
        // wsqMap no longer holds it among its values.
        String id = last(chat).getGenerateId();
        assertTrue(Host.pumpUntil(() -> !IMSGlobalVariable.getInstance().getWsqMap().containsValue(id), 5000));

        // bob blocks me: the server refuses the next message and it shows as failed
        Peer.http("http://uap.example/blacklist/" + bob.uid + "/" + me, "{}");
        send(chat, "are you there");
        String lost = last(chat).getGenerateId();
        // The refused message's id has to show up in ChatGlobalVariable.noAckMsgList.
        assertTrue(Host.pumpUntil(() -> ChatGlobalVariable.noAckMsgList.contains(lost), 5000));
        HttpURLConnection unblock = (HttpURLConnection) new URL("http://uap.example/blacklist/" + bob.uid + "/" + me).openConnection();
        unblock.setRequestMethod("DELETE");
        // The block is lifted with DELETE before bob writes, and the server must answer 200.
        assertEquals(200, unblock.getResponseCode());

        bob.say(me, 0, "yo" + FMT);
        // The shown text is "yo" without FMT.
        assertTrue(Host.pumpUntil(() -> "yo".equals(last(chat).getMsg().getText()), 10000));
        // Three records between me and bob: the smiley message, the refused one and bob's "yo".
        assertEquals(3, ChatDaoFactory.getInstance().getChatRecordDao().findCountFriendMsg(me, bob.uid));

        ListView list = chat.findViewById(R.id.lv_chat);
        // bob's "yo" is the last row, so the refused message is the one before it; its position is
        // turned into a child index as in tap.
        int failed = list.getAdapter().getCount() - 2;
        View row = list.getChildAt(failed - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_state_failed_img).getVisibility());
        // The long-press listener is called directly with the row's view and position.
        list.getOnItemLongClickListener().onItemLongClick(list, row, failed, 0);
        AlertDialog menu = dialog();
        assertEquals(3, menu.getListView().getCount());
        // The menu must have three items; clicking the third makes bob receive the refused text
        // again.
        shadowOf(menu).clickOnItem(2);
        assertTrue(Peer.text(await(() -> bob.await(31))).startsWith("are you there"));
    }
}
