/*
 * Tests how a new message from a peer is announced when the chat is not open. While a screen of
 * this app is the top task, only a status-bar notification appears, and its intent opens the
 * conversation. With no task of this app reported on top, a pop-up screen shows the message, and
 * its button opens the conversation.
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


public class NewMessageNoticeJobTest extends ChatJobs {

    @Test
    public void newMessageElsewhereNotifiesPopsUpAndOpensTheChat() throws Exception {
        login("chat10a");
        Peer bob = peer("chat10b");
        // another screen of this app is on top: only the status-bar notification
        ActivityManager am = (ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE);
        // The faked task list puts MainFrameActivity on top, so the app sees one of its own
        // screens in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(Host.app(), MainFrameActivity.class);
        shadowOf(am).setTasks(List.of(task));
        bob.say(me, 0, "ping" + FMT);
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id R.string.app_name, and its title must read
        // "有1条未读消息".
        assertTrue(Host.pumpUntil(() -> shadowOf(nm).getNotification(R.string.app_name) != null, 10000));
        Notification n = shadowOf(nm).getNotification(R.string.app_name);
        assertEquals("有1条未读消息", shadowOf(n).getContentTitle().toString());
        // No pop-up in this case.
        assertFalse(Host.top() instanceof PopMessageActivity);
        // Sending the notification's intent must open the chat with "ping" as its last message.
        n.contentIntent.send();
        ChatActivity chat = top(ChatActivity.class);
        assertEquals("ping", last(chat).getMsg().getText());
        chat.finish();

        // another app is on top: the pop-up, whose button opens the conversation
        shadowOf(am).setTasks(List.of());
        bob.say(me, 0, "pong" + FMT);
        PopMessageActivity pop = top(PopMessageActivity.class);
        // The pop-up's view tree must contain the text "pong".
        assertTrue(Host.texts(pop.getWindow().getDecorView()).contains("pong"));
        // The button must open the chat with "pong" as its last message.
        pop.findViewById(R.id.pop_message_btn_into).performClick();
        assertEquals("pong", last(top(ChatActivity.class)).getMsg().getText());
    }
}
