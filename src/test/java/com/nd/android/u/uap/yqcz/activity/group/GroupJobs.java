/*
 * Shared base for the group tests: it starts StubServers before each test, resets the host after,
 * and offers helpers that drive the groups tab, its search screen, menus and long-press functions.
 * Group state is read back over HTTP from the UAP server so assertions check what the server
 * holds, not only what the screen shows. Each tap is followed by Host.pump(100) or a pumpUntil
 * wait, so UI steps and server replies settle before the next assertion.
 */
package com.nd.android.u.uap.yqcz.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.u.uap.bean.Group;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.host.Peer;
import com.nd.stub.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;


/** The IM group jobs: groups (list, search, join, create) and their administration, from the start through the groups tab. */
@RunWith(RobolectricTestRunner.class)
public abstract class GroupJobs {
    /**
     * Set by groupsTab; subclasses reach the frame's own menu through it after the groups tab was
     * opened.
     */
    protected MainFrameActivity frame;

    @Before
    public void servers() throws Exception {
        StubServers.start();
    }

    @After
    public void close() {
        Host.reset();
    }

    protected Activity groupsTab(String name) {
        frame = Im.login(name, "pw");
        frame.findViewById(R.id.main_foot_layout_group).performClick();
        Host.pump(100);
        return Im.screen(frame);
    }

    /**
     * Returns Host.top() after the tap, so a tap that opens a screen hands back that new screen,
     * and one that opens none hands back the current top.
     */
    protected static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.pump(100);
        return Host.top();
    }

    protected static void toast(String text) {
        // The expected text doubles as the failure message, and the wait lasts up to ten seconds.
        assertTrue(text, Host.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Creates a group at the UAP stand-in, as its web side does; returns the gid. */
    protected static long newGroup(long owner, String name, int joinperm) throws Exception {
        // uid and joinperm are sent as strings rather than numbers; the reply's gid is read as a
        // long.
        return Peer.http("http://uap.example/group", new JSONObject().put("uid", String.valueOf(owner)).put("gname", name)
                .put("joinperm", String.valueOf(joinperm)).put("introduction", "").toString()).getLong("gid");
    }

    protected static JSONObject group(long gid) throws Exception {
        URL url = new URL("http://uap.example/group?paramtype=2&paramvalue=" + gid + "&start=0&pos=1");
        // Queries with paramtype 2 and the gid as value, one row from offset 0; optJSONObject(0)
        // yields null when the data array is empty, as it is for a deleted group.
        return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").optJSONObject(0);
    }

    protected static boolean inList(long gid) {
        List<Group> list = GlobalVariable.getInstance().getGroupsList();
        // A null groups list counts as not listed.
        return list != null && list.stream().anyMatch(g -> g.getGid() == gid);
    }

    /** Searches from the search screen; taps the first result's "+" and sends the request. */
    protected static void searchAndJoin(Activity search, int section, int field, String key) {
        search.findViewById(section).performClick();
        ((TextView) search.findViewById(field)).setText(key);
        Activity result = click(search, R.id.searchuser_btn);
        ListView list = result.findViewById(R.id.search_result_user_list);
        // Waits for exactly one result, so the key must match a single group; the row is then
        // built from the adapter instead of being taken from the list's children.
        assertTrue(Host.pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.search_group_list_item_btn_add).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
        // Closes the result screen so the search screen is on top for the next search.
        result.finish();
    }

    /** The field of the group at the UAP stand-in ("" once the group is gone). */
    protected static String field(long gid, String key) {
        try {
            JSONObject g = group(gid);
            return g == null ? "" : g.optString(key);
        } catch (Exception e) {
            // Checked exceptions are wrapped so field can be called from lambdas such as pumpUntil
            // conditions.
            throw new IllegalStateException(e);
        }
    }

    protected static String grade(long gid, long uid) {
        try {
            URL url = new URL("http://uap.example/group/member/" + gid);
            String all = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
            org.json.JSONArray data = new JSONObject(all).getJSONArray("data");
            // Scans the group's member list for uid; a uid that is not a member gives "".
            for (int i = 0; i < data.length(); i++)
                if (data.getJSONObject(i).getLong("uid") == uid) return data.getJSONObject(i).getString("grade");
            return "";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the grid menu of a screen in the frame and taps the item at position. */
    protected static void menu(Activity screen, int position) {
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView grid = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gridview);
        grid.performItemClick(null, position, position);
        Host.pump(100);
    }

    /** Long-presses the group's row in the groups tab and taps the function at item. */
    protected static void function(Activity groups, long gid, int item) {
        ListView list = groups.findViewById(R.id.grouplist_list_group);
        // The loop walks rows until the gid matches; a gid that is not listed runs past the
        // adapter's end and fails there.
        int row = 0;
        while (((Group) list.getAdapter().getItem(row)).getGid() != gid) row++;
        // The long-click listener is called directly with a null view; the function dialog it
        // opens is then the latest alert dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Host.pump(100);
    }

    /** The row of the list showing the member or friend with this name, built as the list shows it. */
    protected static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, and a name counts as found when any text
            // in that row contains it, even inside a longer text.
            View v = list.getAdapter().getView(i, null, list);
            if (Host.texts(v).stream().anyMatch(t -> t.contains(name))) return v;
        }
        throw new AssertionError(name + " not listed");
    }

    protected static void ok() {
        // Confirms whatever alert dialog was shown last.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
    }
}
