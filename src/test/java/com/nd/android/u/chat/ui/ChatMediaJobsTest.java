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
import org.junit.Test;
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
public class ChatMediaJobsTest {

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Opens the conversation with peer as the app does. */
    private static ChatActivity chatWith(Peer peer) {
        NdChatCommplatform.openConversationByUser(peer.uid, Host.top());
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof ChatActivity, 5000));
        return (ChatActivity) Host.top();
    }

    /** Waits, while the app runs, for the peer to get a frame with cmd. */
    private static ByteBuffer receive(Peer peer, int cmd) throws Exception {
        FutureTask<ByteBuffer> got = new FutureTask<>(() -> peer.await(cmd));
        new Thread(got).start();
        assertTrue(Host.pumpUntil(got::isDone, 10000));
        return got.get();
    }

    /** Hands child's result to the activity below it, as the system does when child finishes. */
    private static void returnResult(Activity parent, Intent request, int code, Intent data) {
        shadowOf(parent).receiveResult(request, code, data);
        Host.pump(50);
    }

    /** The first visible view below v that matches, or null. */
    private static View find(View v, Predicate<View> p) {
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
    private static View lastRow(ChatActivity chat, String s) {
        View row = lastRow(chat);
        return row == null ? null : find(row, v -> v instanceof TextView && s.equals(((TextView) v).getText().toString()));
    }

    private static byte[] download(String fkey) throws Exception {
        return new URL("http://files.example/ops/down.php?k=" + fkey).openStream().readAllBytes();
    }

    /** Uploads a small picture to the share-file stand-in as another client would; returns its fkey. */
    private static String upload(String sid) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        return upload(sid, png.toByteArray());
    }

    private static String upload(String sid, byte[] file) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://files.example/ops/upload_rest.php?s=" + sid).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        OutputStream out = c.getOutputStream();
        out.write("--XX\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"a.png\"\r\n\r\n".getBytes());
        out.write(file);
        out.write("\r\n--XX--\r\n".getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes())).getString("fkey");
    }

    @Test
    public void pictureIsShotPreviewedUploadedSentReceivedViewedAndCollected() throws Exception {
        Im.login("picA", "pw");
        try (Peer peer = new Peer("picB", "pw")) {
            ChatActivity chat = chatWith(peer);
            GridView apps = chat.findViewById(R.id.chat_grid_app);
            apps.performItemClick(null, 2, 0);
            Host.pump(50);
            Intent shoot = Host.external.get(Host.external.size() - 1);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
            Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
            returnResult(chat, shoot, Activity.RESULT_OK, null);

            assertTrue(Host.pumpUntil(() -> Host.top() instanceof SendImageActivity, 5000));
            SendImageActivity preview = (SendImageActivity) Host.top();
            assertTrue(Host.texts(preview.getWindow().getDecorView()).contains("64*48"));
            preview.findViewById(R.id.header_btn_right).performClick();
            Host.pumpUntil(() -> Host.top() == chat, 5000);
            returnResult(chat, new Intent(chat, SendImageActivity.class), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            String sent = Peer.text(receive(peer, 31));
            Matcher m = Pattern.compile("\\*259:0:(\\w+)<img>").matcher(sent);
            assertTrue(sent, m.find());
            assertTrue(download(m.group(1)).length > 0);

            // The peer sends a picture of its own; it is fetched on a tap and opened full screen.
            String sid = Peer.http("http://uap.example/login", "{\"username\":\"picB\",\"password\":\"pw\"}").getString("sid");
            String fkey = upload(sid);
            peer.say(ChatConfiguration.mUid, 0, sent.replace(m.group(1), fkey));
            assertTrue(Host.pumpUntil(() -> lastRow(chat, "\u63a5\u6536") != null, 5000));
            lastRow(chat, "\u63a5\u6536").performClick();
            assertTrue(Host.pumpUntil(() -> lastRow(chat, "\u63a5\u6536\u6210\u529f") != null, 5000));
            View row = (View) lastRow(chat, "\u63a5\u6536\u6210\u529f").getParent();
            row.findViewById(R.id.chat_list_image).performClick();
            assertTrue(Host.pumpUntil(() -> Host.top() instanceof ReadImageActivity, 5000));
            Host.top().findViewById(R.id.header_btn_right).performClick();
            assertEquals(1, ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid).size());
            assertTrue(ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid).get(0).getFileName().contains(fkey));
        }
    }

    /** Opens the scrawl screen from app-grid position pos, draws a stroke on pad, sends; returns what the peer gets. */
    private static String drawAndSend(ChatActivity chat, Peer peer, int pos, int pad) throws Exception {
        ((GridView) chat.findViewById(R.id.chat_grid_app)).performItemClick(null, pos, 0);
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof ScrawlActivity, 5000));
        ScrawlActivity scrawl = (ScrawlActivity) Host.top();
        View v = scrawl.findViewById(pad);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 90, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 90, 0));
        View send = scrawl.findViewById(R.id.scrawl_bt_send);
        assertTrue(Host.pumpUntil(send::isEnabled, 3000));
        send.performClick();
        Host.pumpUntil(() -> Host.top() == chat, 5000);
        returnResult(chat, new Intent(chat, ScrawlActivity.class), shadowOf(scrawl).getResultCode(), shadowOf(scrawl).getResultIntent());
        String got = Peer.text(receive(peer, 31));
        assertTrue(got, got.contains("*259:0:"));
        return got;
    }

    @Test
    public void scrawlAndHandwritingAreSentAsPictures() throws Exception {
        Im.login("drawA", "pw");
        try (Peer peer = new Peer("drawB", "pw")) {
            ChatActivity chat = chatWith(peer);
            String scrawl = drawAndSend(chat, peer, 3, R.id.scrawl_handwriteview);
            String written = drawAndSend(chat, peer, 4, R.id.write_overlayinputview);
            assertTrue(!scrawl.equals(written));
        }
    }

    /** The last row of the conversation. */
    private static View lastRow(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.lv_chat);
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void voiceIsRecordedUploadedSentAndAReceivedOneDownloadedAndPlayed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Im.login("voiceA", "pw");
        try (Peer peer = new Peer("voiceB", "pw")) {
            ChatActivity chat = chatWith(peer);
            chat.findViewById(R.id.chat_img_audio).performClick();
            View talk = chat.findViewById(R.id.chat_foot_layout_talk_btn);
            long t = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            // What the device's recorder writes to the file the app gave it.
            byte[] said = "#!AMR\nmine".getBytes(), heard = "#!AMR\nyours".getBytes();
            File[] recorded = FileHelper.getBasePath("audio").listFiles();
            assertEquals(1, recorded.length);
            Files.write(recorded[0].toPath(), said);
            Host.pump(1600);
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 5, 5, 0));
            Matcher m = Pattern.compile("(\\w{32})$").matcher(new String(receive(peer, 20481).array(), StandardCharsets.ISO_8859_1));
            assertTrue(m.find());
            assertArrayEquals(said, new URL("http://files.example/ofs/down.php?uid=" + ChatConfiguration.mUid + "&k=" + m.group(1)).openStream().readAllBytes());

            String sid = Peer.http("http://uap.example/login", "{\"username\":\"voiceB\",\"password\":\"pw\"}").getString("sid");
            String fkey = upload(sid, heard), owner = String.valueOf(peer.uid);
            ByteBuffer b = ByteBuffer.allocate(64 + owner.length() + fkey.length()).putLong(ChatConfiguration.mUid).putLong(0).putShort((short) 1007)
                    .put((byte) 5).putShort((short) 6).put("123456".getBytes()).put((byte) 3).put((byte) 0).putShort((short) 6).put("v1.amr".getBytes())
                    .putLong(heard.length).putShort((short) 0).putShort((short) owner.length()).put(owner.getBytes())
                    .putShort((short) fkey.length()).put(fkey.getBytes());
            peer.send(20480, 2, Arrays.copyOf(b.array(), b.position()));
            assertTrue(Host.pumpUntil(() -> lastRow(chat) != null && ((AnimImageView) lastRow(chat).findViewById(R.id.chatting_from_voice_loading)).getFileName() != null, 5000));
            lastRow(chat).findViewById(R.id.chatting_from_anim_area).performClick();
            String playing = AudioPlayer.getInstance().getFileName();
            assertArrayEquals(heard, Files.readAllBytes(new File(playing).toPath()));
        }
    }

    @Test
    public void historyPagesAreViewedExportedAndDeleted() throws Exception {
        Im.login("histA", "pw");
        // A uid no other test talks to: the chat's database outlives a test in this JVM.
        Peer.http("http://auth.example/user", "{\"username\":\"histC\",\"password\":\"pw\"}");
        try (Peer peer = new Peer("histB", "pw")) {
            ChatActivity chat = chatWith(peer);
            for (int k = 1; k <= 17; k++) peer.say(ChatConfiguration.mUid, 0, "line " + k);
            ListView talk = chat.findViewById(R.id.lv_chat);
            assertTrue(Host.pumpUntil(() -> talk.getAdapter().getCount() >= 17, 15000));
            NdChatCommplatform.openChatHistoryByUser(peer.uid, chat);
            assertTrue(Host.pumpUntil(() -> Host.top() instanceof ChatHistoryActivity, 5000));
            ChatHistoryActivity history = (ChatHistoryActivity) Host.top();
            ListView list = history.findViewById(R.id.chat_history_list);
            TextView page = history.findViewById(R.id.chat_history_tx_page);
            assertTrue(Host.pumpUntil(() -> list.getAdapter().getCount() == 15, 3000));
            assertEquals("1/2", page.getText().toString());
            assertTrue(Host.texts(list).contains("line 17"));
            history.findViewById(R.id.chat_history_bt_next).performClick();
            assertTrue(Host.pumpUntil(() -> list.getAdapter().getCount() == 2, 3000));
            assertEquals("2/2", page.getText().toString());
            assertTrue(Host.texts(list).contains("line 1"));

            history.findViewById(R.id.chat_history_bt_exportrecord).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.pump(500);
            File[] exported = FileHelper.getBasePathCHAT().listFiles();
            assertEquals(1, exported.length);
            String text = new String(Files.readAllBytes(exported[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("line 1\r\n") && text.contains("line 17"));

            history.findViewById(R.id.header_btn_right).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.pumpUntil(() -> list.getAdapter().getCount() == 0, 3000));
            assertEquals(0, ChatDaoFactory.getInstance().getChatRecordDao().getPageNum(15, peer.uid, ChatConfiguration.mUid, 0));
        }
    }
}
