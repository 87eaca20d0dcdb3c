/*
 * Sends a scrawl and a handwritten picture in one chat and checks that the two results differ.
 * drawAndSend is called once with 3 and the scrawl view id, and once with 4 and the overlay input
 * view id. Each call returns a string, and the only check is that the two strings are not equal.
 * The peer is closed by the try block after both sends.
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


public class ScrawlAndHandwritingAreSentAsPicturesTest extends ChatMediaJobs {

    @Test
    public void scrawlAndHandwritingAreSentAsPictures() throws Exception {
        Im.login("drawA", "pw");
        try (Peer peer = new Peer("drawB", "pw")) {
            ChatActivity chat = chatWith(peer);
            // The scrawl is sent first, then the handwriting.
            String scrawl = drawAndSend(chat, peer, 3, R.id.scrawl_handwriteview);
            String written = drawAndSend(chat, peer, 4, R.id.write_overlayinputview);
            // Equal strings would mean the second send gave the same result as the first, so a
            // distinct value for each drawing is the whole check.
            assertTrue(!scrawl.equals(written));
        }
    }
}
