/*
 * Base class for chat tests of pictures, scrawl, handwriting, voice and history that run the whole
 * app under Robolectric. Before each test external storage is reported as mounted, and after each
 * test Host is reset. The helpers open a conversation, wait on a separate thread for a peer to
 * receive a frame while the main looper is pumped, hand an activity result back to the screen that
 * asked for it, search the view tree, and move files through the share-file server over HTTP.
 * drawAndSend combines these: it opens the scrawl screen, draws, sends, hands the result back to
 * the chat and returns what the peer received.
 */
package com.nd.android.u.chat.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.NdChatCommplatform;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.audio.AudioPlayer;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.ui.widge.AnimImageView;
import com.nd.android.u.chat.utils.FileHelper;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.Predicate;

import javax.imageio.ImageIO;


/** The chat's media jobs from the app's start: pictures, scrawl and handwriting, voice, history. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatMediaJobs {

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Opens the conversation with peer as the app does. */
    protected static ChatActivity chatWith(Peer peer) {
        // Opens the conversation from whatever activity is on top, then waits up to 5 seconds for
        // the chat screen.
        NdChatCommplatform.openConversationByUser(peer.uid, Host.top());
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof ChatActivity, 5000));
        return (ChatActivity) Host.top();
    }

    /** Waits, while the app runs, for the peer to get a frame with cmd. */
    protected static ByteBuffer receive(Peer peer, int cmd) throws Exception {
        // peer.await blocks, so it runs on its own thread while this thread pumps the looper; get
        // rethrows a failure as an ExecutionException.
        FutureTask<ByteBuffer> got = new FutureTask<>(() -> peer.await(cmd));
        new Thread(got).start();
        assertTrue(Host.pumpUntil(got::isDone, 10000));
        return got.get();
    }

    /** Hands child's result to the activity below it, as the system does when child finishes. */
    protected static void returnResult(Activity parent, Intent request, int code, Intent data) {
        // Robolectric's activity shadow delivers the result to parent, and the pump lets the
        // screen handle it.
        shadowOf(parent).receiveResult(request, code, data);
        Host.pump(50);
    }

    /** The first visible view below v that matches, or null. */
    protected static View find(View v, Predicate<View> p) {
        // Searches depth-first, checking a view before its children; an INVISIBLE or GONE view is
        // skipped together with its whole subtree, and the first match in child order wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = find(((ViewGroup) v).getChildAt(k), p);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The view showing s in the conversation's last row, or null. */
    protected static View lastRow(ChatActivity chat, String s) {
        View row = lastRow(chat);
        // Compares the full text exactly, so a view showing s plus more text does not match.
        return row == null ? null : find(row, v -> v instanceof TextView && s.equals(((TextView) v).getText().toString()));
    }

    protected static byte[] download(String fkey) throws Exception {
        // Reads the whole response body of a GET for the given key.
        return new URL("http://files.example/ops/down.php?k=" + fkey).openStream().readAllBytes();
    }

    /** Uploads a small picture to the share-file stand-in as another client would; returns its fkey. */
    protected static String upload(String sid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 20 by 10 RGB image, all black because a new BufferedImage starts zeroed.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        return upload(sid, png.toByteArray());
    }

    protected static String upload(String sid, byte[] file) throws Exception {
        // Sends one multipart part named upfile with file name a.png and a fixed boundary; reading
        // the response ends the request, and the fkey field of the returned JSON is the result.
        HttpURLConnection c = (HttpURLConnection) new URL("http://files.example/ops/upload_rest.php?s=" + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        OutputStream out = c.getOutputStream();
        out.write("--XX\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"a.png\"\r\n\r\n".getBytes());
        out.write(file);
        out.write("\r\n--XX--\r\n".getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getString("fkey");
    }

    /** Opens the scrawl screen from app-grid position pos, draws a stroke on pad, sends; returns what the peer gets. */
    protected static String drawAndSend(ChatActivity chat, Peer peer, int pos, int pad) throws Exception {
        ((GridView) chat.findViewById(R.id.chat_grid_app)).performItemClick(null, pos, 0);
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof ScrawlActivity, 5000));
        ScrawlActivity scrawl = (ScrawlActivity) Host.top();
        View v = scrawl.findViewById(pad);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), a move to (60,90) after 20 ms, and up there after 40 ms,
        // with the down time shared by all three events.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 90, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 90, 0));
        View send = scrawl.findViewById(R.id.scrawl_bt_send);
        // The send button must become enabled before it is clicked, or the stroke was not taken.
        assertTrue(Host.pumpUntil(send::isEnabled, 3000));
        send.performClick();
        // This wait is not asserted; the result is handed over below in any case.
        Host.pumpUntil(() -> Host.top() == chat, 5000);
        // The result code and intent are read from the scrawl screen's shadow and delivered to the
        // chat, with a request intent naming ScrawlActivity.
        returnResult(chat, new Intent(chat, ScrawlActivity.class), shadowOf(scrawl).getResultCode(), shadowOf(scrawl).getResultIntent());
        // Waits for a frame with command 31, and the assert prints the received text if the marker
        // is missing.
        String got = Peer.text(receive(peer, 31));
        assertTrue(got, got.contains("*259:0:"));
        return got;
    }

    /** The last row of the conversation. */
    protected static View lastRow(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.lv_chat);
        // The last visible child, not the adapter's last item; with no children getChildAt returns
        // null.
        return list.getChildAt(list.getChildCount() - 1);
    }
}
