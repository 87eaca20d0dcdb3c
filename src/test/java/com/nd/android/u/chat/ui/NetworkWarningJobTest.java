/*
 * Tests the recent contacts screen's network warning bar. The test turns the connection off
 * through Robolectric's ConnectivityManager shadow and broadcasts the change. The bar must then
 * show while the IMS session goes offline, and tapping it opens the unreachable-network screen.
 * Restoring the saved network info and broadcasting again must hide the bar and bring the session
 * back online.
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


public class NetworkWarningJobTest extends ChatJobs {

    @Test
    public void networkWarningsFollowTheConnection() throws Exception {
        login("chat11a");
        // With 0 rows, recent() only waits for the list to get an adapter.
        RecentContactActivity recent = recent(0);
        Host.pump(300);
        View bar = recent.findViewById(R.id.nwview);
        // The bar is hidden while connected.
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so the same objects can be restored later.
        NetworkInfo up = cm.getActiveNetworkInfo();
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // No active network, and both wifi and mobile reported as disconnected and unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        // The app only learns of the change through this broadcast.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.pumpUntil(() -> bar.getVisibility() == View.VISIBLE && !IMSGlobalVariable.getInstance().isOnline(), 10000));
        bar.performClick();
        // Tapping the bar must open NetUnReachActivity, which is closed straight away to get back
        // to the list.
        top(NetUnReachActivity.class).finish();
        Host.pump(100);
        shadowOf(cm).setActiveNetworkInfo(up);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The saved info is restored and broadcast; the bar must hide within 10 seconds and the
        // session reconnect within 30.
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Host.pumpUntil(() -> bar.getVisibility() == View.GONE, 10000));
        assertTrue("online again", Host.pumpUntil(() -> IMSGlobalVariable.getInstance().isOnline(), 30000));
    }
}
