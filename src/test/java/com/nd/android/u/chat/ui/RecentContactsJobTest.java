/*
 * Checks that an incoming text appears in the recent-contacts list and that tapping its row opens
 * the chat with that text as the last message. The peer sends "see you" with FMT appended. The
 * test waits for the pop-up message activity as a sign of delivery and closes it, then reads the
 * recent list. The list is checked with contains, but the chat's last message must equal "see you"
 * exactly, so whatever FMT adds must not end up in the stored text.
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


public class RecentContactsJobTest extends ChatJobs {

    @Test
    public void recentContactsListTheLastMessageAndOpenTheChat() throws Exception {
        login("chat7a");
        Peer bob = peer("chat7b");
        bob.say(me, 0, "see you" + FMT);
        // The pop-up can take up to 10 seconds to appear; its appearance is what shows the message
        // was delivered.
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof PopMessageActivity, 10000));
        // Closing the pop-up means the activity opened from the list is the top one when
        // top(ChatActivity.class) is read.
        Host.top().finish();
        RecentContactActivity recent = recent(1);
        ListView list = recent.findViewById(R.id.recentcontact_list);
        // The message argument is the whole text set of the list, so a failure prints what the
        // list actually showed.
        assertTrue(Host.texts(list).toString(), Host.texts(list).contains("see you"));
        // Row 0 is the only conversation here, the one with bob.
        tap(list, 0);
        ChatActivity chat = top(ChatActivity.class);
        assertEquals("see you", last(chat).getMsg().getText());
    }
}
