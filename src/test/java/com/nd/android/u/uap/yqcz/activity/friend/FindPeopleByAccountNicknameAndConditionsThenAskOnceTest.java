/*
 * Searches for people three ways from the add-friend screen opened by the frame's first menu item:
 * by account, by nickname fragment and by the sex condition. A friend request is then sent twice
 * and checked both in the toast and at the receiving Peer, and the condition search is paged by
 * scrolling to the list's foot.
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


public class FindPeopleByAccountNicknameAndConditionsThenAskOnceTest extends FriendJobs {

    @Test
    public void findPeopleByAccountNicknameAndConditionsThenAskOnce() throws Exception {
        user("hal");
        // Sixteen extra users get sex 1; with kim that makes 17 matches, so a first page of 15
        // leaves two for the next load.
        for (int i = 0; i < 16; i++) {
            call("PUT", "http://uap.example/user/" + user("man" + i), "{\"sex\":1}");
        }
        try (Peer kim = new Peer("kim", "pw")) {
            call("PUT", "http://uap.example/user/" + kim.uid, "{\"nickname\":\"Kim Lee\",\"sex\":1}");
            MainFrameActivity frame = login("hal");
            shadowOf(frame).clickMenuItem(0);
            Host.pump(100);
            Activity add = Host.top();
            add.findViewById(rlSearchByAccountTitle).performClick();
            ((TextView) add.findViewById(etSearchByAccount)).setText("kim");
            add.findViewById(searchuser_btn).performClick();
            assertEquals(List.of("Kim Lee"), Host.texts(results()));
            // Closes the results screen so the next search starts again from the add screen.
            Host.top().finish();
            ((TextView) add.findViewById(etSearchByAccount)).setText("nobody");
            add.findViewById(searchuser_btn).performClick();
            // An account nobody holds yields only the not-found toast, waited for up to five
            // seconds.
            assertTrue(Host.pumpUntil(() -> "查找不到相关用户...".equals(ShadowToast.getTextOfLatestToast()), 5000));
            Host.top().finish();
            add.findViewById(rlSearchByNicknameTitle).performClick();
            ((TextView) add.findViewById(etSearchByNickname)).setText("Kim L"); // a nickname with a space
            add.findViewById(searchuser_btn).performClick();
            ListView rows = results();
            assertEquals(List.of("Kim Lee"), Host.texts(rows));
            // The first press sends the request and the second gives the already-requested toast,
            // yet both times the peer still receives the packet carrying the typed greeting.
            for (String expected : new String[] {"添加好友\"kim\"的请法求已发送，请耐心等待!", "您已经发起好友请求，请耐心等待对方审核"}) {
                // Clearing toasts first lets the wait below see only the toast from this press.
                ShadowToast.reset();
                rows.getChildAt(0).findViewById(search_user_list_item_btn_add).performClick();
                confirm(addfriend_dialog_edit_check, "hi kim");
                assertTrue(Host.pumpUntil(() -> ShadowToast.getLatestToast() != null, 5000));
                assertEquals(expected, ShadowToast.getTextOfLatestToast());
                ByteBuffer got = kim.await(31);
                assertEquals(65, got.get(28));
                assertEquals("hi kim", Peer.text(got));
            }
            Host.top().finish();
            add.findViewById(rlSearchByConditionsTitle).performClick();
            add.findViewById(rlSex).performClick();
            ListView sexes = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(lvConditions);
            sexes.performItemClick(null, 1, 1); // 男
            add.findViewById(searchuser_btn).performClick();
            ListView men = results();
            ListAdapter found = ((HeaderViewListAdapter) men.getAdapter()).getWrappedAdapter();
            // Only 15 of the 17 matches arrive with the first page.
            assertEquals(15, found.getCount());
            AbsListView.OnScrollListener scroll = shadowOf(men).getOnScrollListener();
            // First visible 10 plus 6 visible equals the 16 items passed as total, so the last
            // position is on screen; going idle then asks for the next page.
            scroll.onScroll(men, 10, 6, 16); // the user scrolled to the foot
            scroll.onScrollStateChanged(men, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The second page adds the remaining two, 15 + 2 = 17, and kim comes last, at index
            // 16.
            assertTrue(Host.pumpUntil(() -> found.getCount() == 17, 5000));
            assertEquals("Kim Lee", ((User) found.getItem(16)).getDisplayName());
        }
    }
}
