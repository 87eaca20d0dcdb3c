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
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;


/** The IM friend jobs, each from the app's start through the SNS tab's login, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class FriendJobs {

    @Before
    public void servers() throws Exception {
        // The servers are started before each test; close() logs out and resets after it.
        StubServers.start();
    }

    /**
     * Leaves the IM as switching accounts does, the shell's sign-in with it, and closes all: each start's servers count
     * uids from the start again and know none of the earlier tickets.
     */
    @After
    public void close() {
        // Order matters: leave the IM first, wait until it is offline with nothing left to send,
        // then log out of the shell, then reset. Otherwise a pending frame could reach the next
        // test's servers.
        Loginplatform.getInstance().switchAccount();
        // The wait is capped at 5 s, and its result is not checked.
        Host.pumpUntil(() -> !IMSGlobalVariable.getInstance().isOnline() && SendMessagePool.getInstance().getSize() == 0, 5000);
        UAPManager.doLogOut();
        Host.pump(200);
        Host.reset();
    }

    /** A request to a stand-in through its own paths (seeding what another user's app would do). */
    static JSONObject call(String method, String url, String body) throws Exception {
        // Each call opens a new connection. HttpURLConnection throws from getInputStream on an
        // error status, so a rejected seed fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        String in = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // An empty body becomes an empty object, so requests that return nothing still parse.
        return in.isEmpty() ? new JSONObject() : new JSONObject(in);
    }

    /** Registers a user at the sign-in stand-in; returns the uid. */
    static long user(String name) throws Exception {
        return Peer.http("http://auth.example/user", "{\"username\":\"" + name + "\",\"password\":\"pw\"}").getLong("uid");
    }

    /** Makes a and b friends on the server (b asked, a agreed), b in a's group gid. */
    static void befriend(long a, long b, long gid) throws Exception {
        // b sends the request and a confirms it, so a is the side that agreed.
        Peer.http("http://uap.example/friend/request/" + b + "/" + a, "{\"msg\":\"hi\"}");
        call("PUT", "http://uap.example/friend/confirm/" + a + "/" + b, "{\"result\":1}");
        // The group id is sent as a string in "gids".
        call("PUT", "http://uap.example/friend/" + a + "/" + b, "{\"gids\":\"" + gid + "\"}");
    }

    /** Starts the app and logs the registered user in from the SNS tab; returns the IM frame. */
    static MainFrameActivity login(String name) {
        MainActivity main = (MainActivity) Host.launch();
        typeLogin(main, R.id.tab_sns, name);
        // Login goes through the shell and then the IM, so it gets up to 30 s.
        assertTrue(Host.pumpUntil(() -> Im.frame(main) != null, 30000));
        return Im.frame(main);
    }

    /** Types the user's name and password into the login form of the tab and presses login. */
    static void typeLogin(MainActivity main, int tab, String name) {
        main.findViewById(tab).performClick();
        // The pump lets the tab host its form before the fields are looked up.
        Host.pump(50);
        Activity form = main.getLocalActivityManager().getCurrentActivity();
        ((TextView) form.findViewById(R.id.edit_user_account)).setText(name);
        ((TextView) form.findViewById(R.id.edit_user_password)).setText("pw");
        form.findViewById(R.id.sub_login).performClick();
    }

    /** Opens the screen's grid menu with the Menu key and picks the item. */
    static void menu(Activity screen, int item) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The menu grid sits in the popup that the Menu key just opened.
        GridView grid = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(menu_gridview);
        grid.performItemClick(null, item, item);
    }

    /** The people search's result list, once the search is done. */
    protected static ListView results() {
        // The wait covers both the result screen and its adapter; the pump after it lays out rows
        // so getChildAt finds them.
        assertTrue(Host.pumpUntil(() -> Host.top() instanceof SearchUserResultActivity && ((ListView) Host.top().findViewById(search_result_user_list)).getAdapter() != null, 5000));
        Host.pump(100);
        return Host.top().findViewById(search_result_user_list);
    }

    /** Long-presses the friend list's row at the flat position and picks the action. */
    static Activity action(ExpandableListView list, int row, int item) {
        // row is a flat position, so group headers count.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.pump(300);
        return Host.top();
    }

    /** Presses the dialog's confirm button after the given text, if any, went into its field. */
    static void confirm(int field, String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // With null text the field is left as it is and only the button is pressed.
        if (text != null) {
            ((TextView) d.findViewById(field)).setText(text);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The 500 ms pump lets the work started by the dialog finish before the caller checks
        // results.
        Host.pump(500);
    }

    /** The friend list that the frame shows, its first group open. */
    static ExpandableListView friends(Activity frame) {
        ExpandableListView list = Im.screen((MainFrameActivity) frame).findViewById(elvFriendlist);
        // Expanding group 0 is what gives its friends flat row positions after the header.
        list.expandGroup(0);
        Host.pump(100);
        return list;
    }

    /** Moves the friend at the row to the group at the position, from the friend's settings. */
    static void move(ExpandableListView list, int row, int position) {
        action(list, row, 1).findViewById(rlMoveFriendTo).performClick();
        Host.pump(300);
        ListView groups = Host.top().findViewById(change_friend_group_list);
        // The child view is passed as well as the position, for listeners that read the clicked
        // view.
        groups.performItemClick(groups.getChildAt(position), position, position);
        // Field 0 with null text only confirms the move.
        confirm(0, null);
    }
}
