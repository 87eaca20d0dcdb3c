/*
 * Runs one full picture exchange in the chat screen with a live peer, in both directions. On the
 * sending side, the test taps an item in the app grid and answers the camera intent by writing a
 * real JPEG to the output path the app named. It then accepts the preview and checks that the key
 * in the outgoing text can be downloaded. On the receiving side, the peer logs in over HTTP,
 * uploads a file and sends back the same text with its own key swapped in. The test then fetches
 * the picture, opens it full screen and collects it.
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


public class PictureIsShotPreviewedUploadedSentReceivedViewedAndCollectedTest extends ChatMediaJobs {

    @Test
    public void pictureIsShotPreviewedUploadedSentReceivedViewedAndCollected() throws Exception {
        Im.login("picA", "pw");
        try (Peer peer = new Peer("picB", "pw")) {
            ChatActivity chat = chatWith(peer);
            GridView apps = chat.findViewById(R.id.chat_grid_app);
            // Position 2 in the app grid is expected to start an image capture; the intent it
            // fires is read from the last entry of Host.external.
            apps.performItemClick(null, 2, 0);
            Host.pump(50);
            Intent shoot = Host.external.get(Host.external.size() - 1);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
            Uri out = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The app only gets the picture through the file it named in EXTRA_OUTPUT, so a real
            // 64x48 JPEG is written there before RESULT_OK is returned; the preview must then show
            // those sizes as "64*48".
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
            returnResult(chat, shoot, Activity.RESULT_OK, null);

            assertTrue(Host.pumpUntil(() -> Host.top() instanceof SendImageActivity, 5000));
            SendImageActivity preview = (SendImageActivity) Host.top();
            assertTrue(Host.texts(preview.getWindow().getDecorView()).contains("64*48"));
            preview.findViewById(R.id.header_btn_right).performClick();
            Host.pumpUntil(() -> Host.top() == chat, 5000);
            // The preview's result is passed back to the chat by hand, using the result code and
            // intent the preview set when its right header button was pressed.
            returnResult(chat, new Intent(chat, SendImageActivity.class), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            String sent = Peer.text(receive(peer, 31));
            // Group 1 is the word-character key between "*259:0:" and "<img>"; for example,
            // "*259:0:ab12<img>" yields "ab12".
            Matcher m = Pattern.compile("\\*259:0:(\\w+)<img>").matcher(sent);
            assertTrue(sent, m.find());
            assertTrue(download(m.group(1)).length > 0);

            // The peer sends a picture of its own; it is fetched on a tap and opened full screen.
            String sid = Peer.http("http://uap.example/login", "{\"username\":\"picB\",\"password\":\"pw\"}").getString("sid");
            String fkey = upload(sid);
            // Reusing the text that was just sent, with only the key replaced, gives the app a
            // picture message in the same format it produced itself.
            peer.say(ChatConfiguration.mUid, 0, sent.replace(m.group(1), fkey));
            // The row matching the shorter text must appear first; clicking it starts the fetch,
            // and the test then waits for the longer text that begins with the same two
            // characters.
            assertTrue(Host.pumpUntil(() -> lastRow(chat, "\u63a5\u6536") != null, 5000));
            lastRow(chat, "\u63a5\u6536").performClick();
            assertTrue(Host.pumpUntil(() -> lastRow(chat, "\u63a5\u6536\u6210\u529f") != null, 5000));
            // The match is a view inside the row, so its parent is the row that holds the image
            // view.
            View row = (View) lastRow(chat, "\u63a5\u6536\u6210\u529f").getParent();
            row.findViewById(R.id.chat_list_image).performClick();
            assertTrue(Host.pumpUntil(() -> Host.top() instanceof ReadImageActivity, 5000));
            Host.top().findViewById(R.id.header_btn_right).performClick();
            // Pressing the right header button in the full-screen viewer must leave exactly one
            // collected image for the logged-in user, and its file name must contain the peer's
            // key.
            assertEquals(1, ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid).size());
            assertTrue(ChatDaoFactory.getInstance().getCollectImageDao().searchCollectImages(ChatConfiguration.mUid).get(0).getFileName().contains(fkey));
        }
    }
}
