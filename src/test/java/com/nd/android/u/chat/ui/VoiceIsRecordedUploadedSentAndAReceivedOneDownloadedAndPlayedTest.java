/*
 * Runs a full voice message test in both directions. Pressing the talk button creates one
 * recording file; the test writes known bytes into it and releases after 1600 ms. The 20481 frame
 * the peer receives must then give the file's size after its .amr name and end with a key whose
 * download returns those bytes. Next, the peer uploads its own bytes and sends a hand-built 20480
 * frame. Once the row's voice view has a file name, tapping it must make AudioPlayer play a file
 * with exactly those bytes.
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
import org.junit.Test;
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


public class VoiceIsRecordedUploadedSentAndAReceivedOneDownloadedAndPlayedTest extends ChatMediaJobs {

    @Test
    public void voiceIsRecordedUploadedSentAndAReceivedOneDownloadedAndPlayed() throws Exception {
        // Every source the shadow player opens reports a 3000 ms duration, whatever file it is.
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
            // Exactly one file must exist once ACTION_DOWN has been handled, so the recording file
            // is already created before the test writes into it.
            File[] recorded = FileHelper.getBasePath("audio").listFiles();
            assertEquals(1, recorded.length);
            Files.write(recorded[0].toPath(), said);
            Host.pump(1600);
            // The release is dated t + 1600, matching the 1600 ms pumped since the press.
            talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 5, 5, 0));
            ByteBuffer sent = receive(peer, 20481);
            String frame = new String(sent.array(), StandardCharsets.ISO_8859_1);
            // Decoding as ISO-8859-1 maps each byte to one char, so string indexes equal byte
            // offsets; the key is the last 32 word characters of the frame.
            Matcher m = Pattern.compile("(\\w{32})$").matcher(frame);
            assertTrue(m.find());
            // indexOf(".amr") + 4 is the first byte after the name, where the size is read as an
            // 8-byte long; said is "#!AMR\n" (6 bytes) plus "mine" (4 bytes), so 10 is expected.
            assertEquals(said.length, sent.getLong(frame.indexOf(".amr") + 4)); // the size follows the file's name
            assertArrayEquals(said, new URL("http://files.example/ofs/down.php?uid=" + ChatConfiguration.mUid + "&k=" + m.group(1)).openStream().readAllBytes());

            String sid = Peer.http("http://uap.example/login", "{\"username\":\"voiceB\",\"password\":\"pw\"}").getString("sid");
            String fkey = upload(sid, heard), owner = String.valueOf(peer.uid);
            // The fixed fields take 51 bytes, under the 64 allotted, so the buffer fits any owner
            // and key; owner and key are each preceded by their length as a short.
            ByteBuffer b = ByteBuffer.allocate(64 + owner.length() + fkey.length()).putLong(ChatConfiguration.mUid).putLong(0).putShort((short) 1007)
                    .put((byte) 5).putShort((short) 6).put("123456".getBytes()).put((byte) 3).put((byte) 0).putShort((short) 6).put("v1.amr".getBytes())
                    .putLong(heard.length).putShort((short) 0).putShort((short) owner.length()).put(owner.getBytes())
                    .putShort((short) fkey.length()).put(fkey.getBytes());
            // Only the bytes actually written, up to b.position(), are sent, not the unused end of
            // the buffer.
            peer.send(20480, 2, Arrays.copyOf(b.array(), b.position()));
            // The loading view getting a file name is taken as the sign that the download has
            // finished.
            assertTrue(Host.pumpUntil(() -> lastRow(chat) != null && ((AnimImageView) lastRow(chat).findViewById(R.id.chatting_from_voice_loading)).getFileName() != null, 5000));
            lastRow(chat).findViewById(R.id.chatting_from_anim_area).performClick();
            String playing = AudioPlayer.getInstance().getFileName();
            // The file AudioPlayer is playing must hold exactly the bytes the peer uploaded.
            assertArrayEquals(heard, Files.readAllBytes(new File(playing).toPath()));
        }
    }
}
