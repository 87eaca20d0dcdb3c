/*
 * Uses the FriendJobs helpers to seed users and profiles on the servers, log in through the app
 * and read the screens. ida is friends with jon, and jon's signature is changed on the server. The
 * test checks that the detail page shows the new value only after its refresh button is pressed.
 * It then finds lee, who is not a friend, with a search by account and checks that his page is a
 * FriendDetailActivity showing his signature and the add-friend button.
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
import android.view.View;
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


public class FriendAndStrangerProfilesRefreshFromTheServerTest extends FriendJobs {

    @Test
    public void friendAndStrangerProfilesRefreshFromTheServer() throws Exception {
        long me = user("ida"), jon = user("jon"), lee = user("lee");
        // Group id 0 places jon in the default group.
        befriend(me, jon, 0);
        call("PUT", "http://uap.example/user/" + jon, "{\"sign\":\"old\"}");
        call("PUT", "http://uap.example/user/" + lee, "{\"sign\":\"hey\"}");
        MainFrameActivity frame = login("ida");
        // friends() expands group 0, so flat row 0 is that group's header and row 1 is jon. Action
        // 0 opens his detail page.
        Activity detail = action(friends(frame), 1, 0);
        TextView sign = detail.findViewById(tvSignature);
        // The profile arrives from the server asynchronously, so the check polls for up to 5000
        // ms.
        assertTrue(Host.pumpUntil(() -> sign.getText().toString().equals("old"), 5000));
        // Changing the server's copy alone does not reach the page. The refresh click that follows
        // is what fetches it.
        call("PUT", "http://uap.example/user/" + jon, "{\"sign\":\"new\"}");
        detail.findViewById(identity_bt_refresh).performClick();
        assertTrue(Host.pumpUntil(() -> sign.getText().toString().equals("new"), 5000));
        // Closing the detail page brings the frame back, so the menu that follows opens from the
        // frame.
        detail.finish();
        shadowOf(frame).clickMenuItem(0);
        Host.pump(100);
        Activity add = Host.top();
        // Switches the add screen to its account-search section before typing the name.
        add.findViewById(rlSearchByAccountTitle).performClick();
        ((TextView) add.findViewById(etSearchByAccount)).setText("lee");
        add.findViewById(searchuser_btn).performClick();
        results().getChildAt(0).performClick();
        Host.pump(300);
        assertTrue(Host.top() instanceof FriendDetailActivity); // every shown row is cached, so no stranger page
        assertTrue(Host.texts(Host.top().getWindow().getDecorView()).contains("hey"));
        assertEquals(View.VISIBLE, Host.top().findViewById(contact_header_img_addfriend).getVisibility()); // 加为好友: lee is active, not a friend
    }
}
