/*
 * Checks that a ticket login reaches the friends screen online, and that it refreshes the game
 * catalogue only when the stored sync time is more than a day old. The test seeds "syntime" in the
 * "SynGameInfos" preferences, logs in through Im.login, and reads the value back. An old stamp
 * must be replaced by a fresh one, while a recent one must survive a second login unchanged.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import static com.nd.android.u.uap.yqcz.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.chat.ui.ChatActivity;
import com.nd.android.u.data.IMSGlobalVariable;
import com.nd.android.u.ims.service.SendMessagePool;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.cache.StatusCacheManager;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.helper.utils.StatusUtils;
import com.nd.android.u.uap.yqcz.Loginplatform;
import com.nd.android.u.uap.yqcz.activity.LoginingActivity;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;
import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.data.UserBean;
import com.nd.mybox.main.MainActivity;
import com.nd.stub.StubServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;


public class TicketLoginGoesOnlineAndSyncsTheGameCatalogueOnceADayTest extends FriendJobs {

    @Test
    public void ticketLoginGoesOnlineAndSyncsTheGameCatalogueOnceADay() {
        SharedPreferences sync = Host.app().getSharedPreferences("SynGameInfos", 0);
        // dayAgo is now minus 24 hours, so writing dayAgo - hour makes the stored stamp 25 hours
        // old, past the one-day limit.
        long hour = 3600 * 1000L, dayAgo = System.currentTimeMillis() - 24 * hour;
        sync.edit().putLong("syntime", dayAgo - hour).commit();
        MainFrameActivity frame = Im.login("ann", "pw");
        assertTrue(Im.screen(frame) instanceof FriendsActivity);
        assertTrue(IMSGlobalVariable.getInstance().isOnline());
        // A fresh stamp is near now, which is dayAgo + 24 hours, so a value above dayAgo + 23
        // hours shows that the sync rewrote it during login.
        assertTrue(sync.getLong("syntime", 0) > dayAgo + 23 * hour);
        assertEquals("Area 1", DaoFactory.getInstance().getGameLargeAreaDAO().getGameLargeAreaListByParentId(100001).get(0).getName());
        close();
        // A stamp 23 hours old is still inside the day, so the next login must leave it exactly as
        // written.
        sync.edit().putLong("syntime", dayAgo + hour).commit();
        Im.login("bea", "pw");
        assertEquals(dayAgo + hour, sync.getLong("syntime", 0)); // not again within a day
    }
}
