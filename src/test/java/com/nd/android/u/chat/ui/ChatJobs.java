/*
 * Base class for chat tests that drive the whole app under Robolectric. Each test logs a fresh
 * user in, creates talking peers with peer(), and uses the helpers to send text, tap rows, wait
 * for dialogs and screens, and read what peers receive. Every wait pumps the app's main looper
 * through Host until a condition holds or a time limit passes, so the app keeps running while the
 * test waits. tearDown closes the peers, switches account and waits for the session to go offline
 * before resetting Host, so the next test's login starts from no session.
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

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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


/** The chat's text jobs from the app's start: conversations, groups, recent contacts, system and to-do messages, alerts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatJobs {
    /**
     * Peers append this to the text they send; the app shows the text without it, so tests compare
     * only the plain part, e.g. "yo" for "yo" + FMT.
     */
    protected static final String FMT = "&<fmt>4278190079:67108864:9:0:Tahoma<fmt>&";
    /**
     * Every peer made through peer(); tearDown closes them all.
     */
    protected final List<Peer> peers = new ArrayList<>();
    /**
     * Static so it keeps growing across tests in one JVM; login creates this many padding users
     * and groups first.
     */
    protected static int pads;
    protected MainFrameActivity frame;
    protected long me;

    @After
    public void tearDown() throws Exception {
        for (Peer p : peers) p.close();
        // the user switches account (friend list menu), so the next test's login starts clean
        Loginplatform.getInstance().switchAccount();
        // The wait's result is not asserted, so a slow logout does not fail the test; the short
        // pump after it lets pending work finish before the reset.
        Host.pumpUntil(() -> !IMSGlobalVariable.getInstance().isOnline() && SendMessagePool.getInstance().getSize() == 0, 5000);
        Host.pump(300);
        Host.reset();
    }

    protected Peer peer(String name) throws Exception {
        Peer p = new Peer(name, "pw");
        peers.add(p);
        return p;
    }

    protected void login(String name) throws Exception {
        // the app's database outlives a test, so each test takes user and group ids not used before
        StubServers.start();
        // Each pad registers one user and one group. For example, the third login in a JVM runs
        // with pads at 12 and creates 12 of each before logging in, so its ids differ from those
        // of earlier tests.
        for (int i = 0; i < pads; i++) {
            Peer.http("http://auth.example/user", "{\"username\":\"" + name + "pad" + i + "\",\"password\":\"pw\"}");
            Peer.http("http://uap.example/group", "{\"uid\":\"1\"}");
        }
        pads += 6;
        frame = Im.login(name, "pw");
        // The uid comes from the app's logged-in user, and the login only counts as done once
        // GlobalVariable reports the same uid.
        me = Long.parseLong(MYBoxApplication.getInstance().getUser_2().getUid());
        assertTrue(Host.pumpUntil(() -> GlobalVariable.getInstance().getUid() == me, 10000));
    }

    /** Runs a blocking step (a peer's read) while the app's main looper keeps going. */
    protected static <T> T await(Callable<T> step) {
        // The step runs on a pool thread while the test thread pumps the looper; checked
        // exceptions are wrapped, and join rethrows them inside a CompletionException.
        CompletableFuture<T> f = CompletableFuture.supplyAsync(() -> {
            try {
                return step.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue("timed out", Host.pumpUntil(f::isDone, 20000));
        return f.join();
    }

    /**
     * Waits up to 10 seconds for an activity of class c to be on top; the class's simple name is
     * the assert message.
     */
    protected static <T extends Activity> T top(Class<T> c) {
        assertTrue(c.getSimpleName(), Host.pumpUntil(() -> c.isInstance(Host.top()), 10000));
        return c.cast(Host.top());
    }

    /** The message entity shown last in a conversation's list. */
    protected static DetailEntity last(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.lv_chat);
        // Reads the adapter's last item, not the last visible row; an empty list gives index -1.
        return (DetailEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
    }

    /**
     * append keeps any text already in the box, so a caller can fill part of it first; the pump
     * lets the send run.
     */
    protected static void send(Activity chat, String text) {
        ((TextView) chat.findViewById(R.id.chat_edit)).append(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
        Host.pump(100);
    }

    /** Taps the row at position of a list, as a finger does. */
    protected static void tap(ListView list, int position) {
        Host.pump(100);
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted; position 12 with row 10 first on screen gives child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Host.pump(100);
    }

    protected static AlertDialog dialog() {
        // Returns the most recently shown alert dialog, which can be one shown earlier if no new
        // one appears.
        assertTrue(Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Packs parts in big-endian order: a String as a 2-byte length and its UTF-8 bytes, a Long as
     * 8 bytes, and anything else cast to Integer as 2 bytes. For example, body("ab", 5L, 3) gives
     * 2+2+8+2 = 14 bytes. More than 1024 bytes throws BufferOverflowException.
     */
    protected static byte[] body(Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(1024);
        for (Object o : parts) {
            if (o instanceof String) {
                byte[] s = ((String) o).getBytes(StandardCharsets.UTF_8);
                b.putShort((short) s.length).put(s);
            } else if (o instanceof Long) b.putLong((Long) o);
            else b.putShort(((Integer) o).shortValue());
        }
        // flip sets the limit to the bytes written so far, so only those are copied out.
        byte[] out = new byte[b.position()];
        b.flip().get(out);
        return out;
    }

    /** Opens the recent contacts tab and returns it once it lists rows. */
    protected RecentContactActivity recent(int rows) {
        // Clicks the recent contacts tab in the footer; with rows at 0 the wait ends as soon as
        // the list has an adapter.
        frame.findViewById(com.nd.android.u.uap.yqcz.R.id.main_foot_layout_recentcontact).performClick();
        RecentContactActivity recent = (RecentContactActivity) Im.screen(frame);
        ListView list = recent.findViewById(R.id.recentcontact_list);
        assertTrue(Host.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows, 10000));
        return recent;
    }

    protected static int unreadToDos() {
        // Counts unread rows of type 100 in the chat record table; try-with-resources closes the
        // cursor.
        try (android.database.Cursor c = com.nd.android.u.chat.db.UDatabase.getDb(false)
                .rawQuery("select count(*) from uu_chatrecord where type=100 and ifread=0", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
