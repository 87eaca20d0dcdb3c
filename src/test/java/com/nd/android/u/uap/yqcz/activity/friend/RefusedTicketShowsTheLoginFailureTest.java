/*
 * Logs a user in on the action tab, ends that sign-in's ticket on the auth server, and then opens
 * the SNS tab. The IM login there is expected to fail with the password-incorrect toast, leave the
 * tab off LoginingActivity, and keep the IM offline.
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


public class RefusedTicketShowsTheLoginFailureTest extends FriendJobs {

    @Test
    public void refusedTicketShowsTheLoginFailure() throws Exception {
        MainActivity main = (MainActivity) Host.launch();
        // Signs in through UAPManager before the form is used, and the call must return true.
        assertTrue(UAPManager.doSignIn("rita", "pw"));
        typeLogin(main, R.id.tab_action, "rita");
        // Polls checkLogin for up to 10 s until the shell login completes.
        assertTrue(Host.pumpUntil(UAPManager::checkLogin, 10000));
        // The user's uid and sid identify the ticket that the next request ends.
        UserBean u = MYBoxApplication.getInstance().getUser_2();
        Peer.http("http://auth.example/logout/" + u.getUid() + "?sid=" + u.getSid(), "{}"); // the ticket ends
        main.findViewById(R.id.tab_sns).performClick();
        // The SNS tab's login runs asynchronously, so the test waits up to 30 s for its toast.
        assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 30000));
        assertEquals(Host.app().getString(com.nd.android.u.uap.yqcz.R.string.password_incorrect_prompt), ShadowToast.getTextOfLatestToast());
        // This extra pump gives the tab time to move off LoginingActivity before it is checked.
        Host.pump(500);
        assertFalse(main.getLocalActivityManager().getCurrentActivity() instanceof LoginingActivity);
        assertFalse(IMSGlobalVariable.getInstance().isOnline());
    }
}
