/*
 * Seeds gil with friends dan, dave and eve and opens the local search from the friend screen. The
 * test waits until all three are listed, then types "da" and waits for the list to narrow to dan
 * and dave. It then opens a chat from the first result and checks the chat's fid against dan's
 * uid.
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


public class LocalSearchFiltersFriendsAndOpensAChatTest extends FriendJobs {

    @Test
    public void localSearchFiltersFriendsAndOpensAChat() throws Exception {
        long me = user("gil"), dan = user("dan");
        befriend(me, dan, 0);
        befriend(me, user("dave"), 0);
        befriend(me, user("eve"), 0);
        MainFrameActivity frame = login("gil");
        Im.screen(frame).findViewById(rlSearch).performClick();
        Host.pump(100);
        Activity search = Host.top();
        ListView rows = search.findViewById(lvSearchResult);
        // The rows fill asynchronously, so the check polls until all three names appear.
        assertTrue(Host.pumpUntil(() -> Host.texts(rows).containsAll(List.of("dan", "dave", "eve")), 5000));
        ((TextView) search.findViewById(etSearchKeywords)).setText("da");
        // Filtering also runs after the text changes, so the test waits for eve to drop out before
        // checking the exact list.
        assertTrue(Host.pumpUntil(() -> !Host.texts(rows).contains("eve"), 5000));
        assertEquals(List.of("dan", "dave"), Host.texts(rows));
        // The click goes to the row's user_item_layout, which is the view that opens the chat.
        rows.getChildAt(0).findViewById(user_item_layout).performClick();
        Host.pump(300);
        assertEquals(dan, ((ChatActivity) Host.top()).getIntent().getLongExtra("fid", 0));
    }
}
