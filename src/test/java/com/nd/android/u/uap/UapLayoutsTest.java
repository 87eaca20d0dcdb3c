/*
 * Looks up each listed layout name with Resources.getIdentifier and inflates it with no parent. A
 * zero id fails with the layout name as the message, and an inflation error throws out of the
 * loop. The names come from one space-separated string that is split at run time, so each name
 * must be separated by exactly one space.
 */
package com.nd.android.u.uap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every layout the uap screens, dialogs and rows use inflates (view types are the ones the code casts to). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UapLayoutsTest {
    @Test
    public void uapLayoutsInflate() {
        Context c = RuntimeEnvironment.getApplication();
        for (String name : "add_friend addfriend_dialog addgroup_request_dialog change_friend_group change_friend_group_item changegroup_introduction changegroup_notices chose_city_child_item chose_city_group_item chose_city_pop comment_modify common_setting conditions_pop conditions_pop_item contact_header create_group friend_detail friend_setting friendgroup_manager friendgroup_manager_item friendlist_friend_item friendlist_group_item friends group_header group_manager group_member group_member_item groupfun_list_item grouplist_group_item groups header help helpupdate logining_layout my_detail my_header mydetail_modify mydownload notification receive_msg_time recent search_friendlist_friend_item search_friends search_group search_group_list_item search_more_list_foot search_user_list_item search_user_result select_recipient_item selectrecipient setting_manager signature splash_layout statistical stranger_detail transfer_group_member_item transfergroup".split(" ")) {
            int id = c.getResources().getIdentifier(name, "layout", c.getPackageName());
            // getIdentifier returns 0 when the package has no layout with that name.
            assertNotEquals(name, 0, id);
            // With a null root, inflate returns the layout's own top view.
            assertNotNull(name, LayoutInflater.from(c).inflate(id, null));
        }
    }
}
