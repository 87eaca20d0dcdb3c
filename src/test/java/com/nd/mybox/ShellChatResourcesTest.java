/*
 * Checks under Robolectric, with a plain Application instead of the app's own, that each named
 * shell and chat layout resolves to a resource id and inflates. It also checks that the raw
 * resource tables read by Smileyhelper, AppItemhelper and MenuItemhelper parse into the expected
 * counts, and that every parsed entry names a resource that exists.
 */
package com.nd.mybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.app.App;
import com.nd.android.u.chat.app.AppItemhelper;
import com.nd.android.u.chat.menu.MenuItemhelper;
import com.nd.android.u.chat.message.Smiley;
import com.nd.android.u.chat.message.Smileyhelper;
import com.nd.android.u.menu.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The shell and chat layouts inflate, and the raw tables parse into smileys, apps and menus that have art. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShellChatResourcesTest {
    @Test
    public void layoutsInflate() {
        Context c = RuntimeEnvironment.getApplication();
        // The names are one space-separated string split into an array, so each layout to check is
        // one word; a typo or a missing layout fails with that name as the assert message.
        for (String name : ("start_loading frame_main titlebar_common login module_action module_home module_home_share module_me module_more"
                + " module_more_about module_more_feedback module_more_pushsetting signin dialog_loading chat chat_history image_look scrawl1"
                + " pop_message_activity recentcontact netunreach todo_message_list scroll_head list_say_item chat_item_text chat_list_image"
                + " recent_item system_message_item todo_message_item collectimage_item smiley_grid smiley_item chat_app_item audio_item menu_item"
                + " menu_popupwindow copytext_list_item addfriend_confirm_dialog addfriend_rejected_dialog addfriend_sucess_dialog"
                + " addgroup_confirm_dialog group_system_msg_dialog").split(" ")) {
            // getIdentifier returns 0 when the package has no layout of that name, so the next
            // assert catches missing files before inflation is tried.
            int id = c.getResources().getIdentifier(name, "layout", c.getPackageName());
            assertNotEquals(name, 0, id);
            // Inflating with a null root builds the view tree without a parent, which is enough to
            // surface bad attributes or missing referenced resources.
            assertNotNull(name, LayoutInflater.from(c).inflate(id, null));
        }
    }

    @Test
    public void rawTablesParse() {
        // The helpers below are handed the application through this static field, so it is set
        // before the first helper is asked for.
        ChatConfiguration.mContext = RuntimeEnvironment.getApplication();
        Smileyhelper smileys = Smileyhelper.getInstance();
        assertEquals(80, smileys.getSmileyList().size());
        for (Smiley s : smileys.getSmileyList()) {
            // Each smiley's name has to resolve to a resource id; 0 is treated as having no art.
            assertNotEquals(s.getName(), 0, AppItemhelper.getInstance().getResourceId(ChatConfiguration.mContext, s.getName()));
        }
        // Round trip for smiley 1: its name gives a tip, and that tip must map back to id 1.
        assertEquals(1, smileys.getSmileyId(smileys.getTip(smileys.getSmiley(1).getName())));
        assertEquals("91Todo", AppItemhelper.getInstance().getAppList(R.raw.apps).get(0).getAppName());
        assertEquals(5, AppItemhelper.getInstance().getAppList(R.raw.chat_apps).size());
        for (App a : AppItemhelper.getInstance().getAppList(R.raw.chat_apps)) assertNotEquals(0, a.getAppResId());
        // Each of the three chat menu tables must yield 4 items, and each item needs a nonzero
        // resource id.
        for (int menu : new int[] { R.raw.chat_menu, R.raw.chat_menu_contact, R.raw.chat_menu_group }) {
            assertEquals(4, MenuItemhelper.getInstance().getMenuItemList(menu).size());
            for (MenuItem m : MenuItemhelper.getInstance().getMenuItemList(menu)) assertNotEquals(m.getTitle(), 0, m.getrId());
        }
    }
}
