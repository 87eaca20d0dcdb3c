/*
 * Tests a group conversation. bob creates a group over HTTP and sends the user an IM frame adding
 * them to it. The user opens the group chat and sends text, which bob receives, and a group
 * message from bob then appears with bob as its sender.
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


public class GroupChatJobTest extends ChatJobs {

    @Test
    public void groupChatSendsToAndReceivesFromMembers() throws Exception {
        login("chat2a");
        Peer bob = peer("chat2b");
        // bob makes a group and adds me over IM
        long gid = Peer.http("http://uap.example/group", "{\"uid\":\"" + bob.uid + "\",\"gname\":\"club\"}").getLong("gid");
        // The body holds the gid as a string, the numbers 4096 and 1, my uid and an empty string,
        // in the order body() packs them.
        bob.send(65061, 2, body(String.valueOf(gid), 4096, 1, me, ""));
        // Gives the app time to handle the frame before the group conversation is opened.
        Host.pump(500);
        NdChatCommplatform.openConversationByGroup(gid, Im.screen(frame));
        ChatActivity chat = top(ChatActivity.class);
        send(chat, "hello all");
        ByteBuffer got = await(() -> bob.await(65344));
        // The raw frame bytes, decoded as UTF-8, must contain the sent text.
        assertTrue(new String(got.array(), StandardCharsets.UTF_8).contains("hello all"));

        // A group text frame from bob; FMT is appended to the text as in one-to-one messages.
        bob.send(65088, 3, body(String.valueOf(gid), 4096, 0, "hi group" + FMT));
        assertTrue(Host.pumpUntil(() -> "hi group".equals(last(chat).getMsg().getText()), 10000));
        // The shown message must name bob as its sender.
        assertEquals(bob.uid, last(chat).getMsg().getFromUid());
    }
}
