/*
 * Starts MainFrameActivity under Robolectric after seeding the GlobalVariable singleton with what
 * a login would leave, then checks how the frame routes work to its hosted screens. The first test
 * clicks the footer tabs and checks which screen the LocalActivityManager shows and which tab is
 * selected. It then sends a broadcast and checks that the command reaches the paused friend list
 * through the frame's handlers. The second test picks menu item 2 and checks that SettingActivity
 * is started with the messenger passed in. Each test calls startFrame first, because the
 * singleton's state carries over between tests in the same run.
 */
package com.nd.android.u.uap.yqcz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;

import com.nd.android.u.chat.ui.RecentContactActivity;
import com.nd.android.u.uap.bean.FriendGroup;
import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.bean.UserSystemConfig;
import com.nd.android.u.uap.data.FriendGroups;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.friend.FriendsActivity;
import com.nd.android.u.uap.yqcz.activity.group.GroupsActivity;
import com.nd.android.u.uap.yqcz.activity.setting.SettingActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM frame after login: tabs switch the hosted screens, commands reach registered screens. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameActivityTest {

    /**
     * Sets the same uid, 1001, on both the config and the user, so the account and the logged-in
     * user agree. The messenger may be null, as in the tab test. setup() takes the activity
     * through create, start and resume before returning it.
     */
    private MainFrameActivity startFrame(Messenger messenger) {
        // What the IM login leaves behind: the account's config and the logged-in user.
        UserSystemConfig config = new UserSystemConfig();
        config.setUid(1001);
        GlobalVariable.getInstance().setSysconfiguration(config);
        User me = new User();
        me.setUid(1001L);
        GlobalVariable.getInstance().setCurrentUser(me);
        // Clearing the groups makes the friend list start with its prompt visible. The first test
        // checks that visible state before it sets any groups.
        GlobalVariable.getInstance().setFriendGroups(null);
        Application app = RuntimeEnvironment.getApplication();
        // The intent the SNS tab builds once the login succeeded.
        Intent intent = new Intent(app, MainFrameActivity.class).putExtra("id", 1).putExtra("messenger", messenger);
        return Robolectric.buildActivity(MainFrameActivity.class, intent).setup().get();
    }

    @Test
    public void tabsSwitchScreensAndBroadcastsReachTheFriendList() {
        MainFrameActivity frame = startFrame(null);
        LocalActivityManager screens = frame.getLocalActivityManager();
        assertTrue(screens.getCurrentActivity() instanceof FriendsActivity);
        assertTrue(frame.findViewById(R.id.main_foot_layout_friend).isSelected());
        // Exactly one handler is registered once the first screen is up, and the later broadcast
        // depends on it.
        assertEquals(1, frame.handlers.size());

        frame.findViewById(R.id.main_foot_layout_group).performClick();
        assertTrue(screens.getCurrentActivity() instanceof GroupsActivity);
        frame.findViewById(R.id.main_foot_layout_recentcontact).performClick();
        assertTrue(screens.getCurrentActivity() instanceof RecentContactActivity);
        assertTrue(frame.findViewById(R.id.main_foot_layout_recentcontact).isSelected());

        // The friend list is paused now, so only the frame's handlers can bring it the command.
        FriendsActivity friends = (FriendsActivity) screens.getActivity(FriendsActivity.class.getName());
        View prompt = friends.findViewById(R.id.friends_list_layout_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The groups must be in place before the command arrives. Their owner uid, 1001, matches
        // the seeded user.
        GlobalVariable.getInstance().setFriendGroups(new FriendGroups(1001, new ArrayList<FriendGroup>()));
        // The action is the package name plus ".msg" and carries cmd 31. Delivery is queued on the
        // main looper, so the idle() call that follows is needed before checking the prompt.
        frame.sendBroadcast(new Intent(frame.getPackageName() + ".msg").putExtra("cmd", 31));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void menuOpensSettingsWithTheHostMessenger() {
        // The handler is bound to the main looper, so the Messenger can be built here and put into
        // the intent.
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()));
        MainFrameActivity frame = startFrame(messenger);
        shadowOf(frame).clickMenuItem(2);
        Intent next = shadowOf(frame).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("messenger"));
    }
}
