/*
 * Tests the history screen of a conversation. A peer sends 17 lines, and the history shows them 15
 * per page over two pages. The whole history is exported to exactly one text file, and deleting it
 * empties both the list and the stored pages.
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


public class HistoryPagesAreViewedExportedAndDeletedTest extends ChatMediaJobs {

    @Test
    public void historyPagesAreViewedExportedAndDeleted() throws Exception {
        // Logs in directly, without ChatJobs' padding, since this class does not extend it.
        Im.login("histA", "pw");
        // A uid no other test talks to: the chat's database outlives a test in this JVM.
        Peer.http("http://auth.example/user", "{\"username\":\"histC\",\"password\":\"pw\"}");
        // try-with-resources closes the peer even when an assert fails.
        try (Peer peer = new Peer("histB", "pw")) {
            ChatActivity chat = chatWith(peer);
            // All 17 lines go to the logged-in user's uid, and the chat must list them before the
            // history opens.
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
            // The export runs only after the dialog's positive button is pressed, and the pump
            // gives it time to write.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.pump(500);
            File[] exported = FileHelper.getBasePathCHAT().listFiles();
            // The chat directory must hold exactly one file after the export.
            assertEquals(1, exported.length);
            String text = new String(Files.readAllBytes(exported[0].toPath()), StandardCharsets.UTF_8);
            assertTrue(text.contains("line 1\r\n") && text.contains("line 17"));

            history.findViewById(R.id.header_btn_right).performClick();
            // Deleting also needs the dialog confirmed; afterwards the list is empty and the
            // record table reports 0 pages of 15 for this pair.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(Host.pumpUntil(() -> list.getAdapter().getCount() == 0, 3000));
            assertEquals(0, ChatDaoFactory.getInstance().getChatRecordDao().getPageNum(15, peer.uid, ChatConfiguration.mUid, 0));
        }
    }
}
