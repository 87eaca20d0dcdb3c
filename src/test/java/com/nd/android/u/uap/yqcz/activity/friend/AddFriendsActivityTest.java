/*
 * Drives AddFriendsActivity's condition search. pick opens a condition row's popup list and clicks
 * a position, and search presses the search button and returns the intent it started. The test
 * checks that province position 1 sends the first area under code "100000" while sex stays at -1,
 * and that sex position 2 sends 2.
 */
package com.nd.android.u.uap.yqcz.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A condition search for people sends the sex and province picked in the condition lists. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsActivityTest {

    /**
     * The header sits at position 0, so position n selects entry n-1 of the condition list.
     */
    private void pick(AddFriendsActivity a, int row, int position) {
        a.findViewById(row).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvConditions);
        list.performItemClick(null, position, position); // position 0 is the "unlimited" header
    }

    private Intent search(AddFriendsActivity a) {
        a.findViewById(R.id.searchuser_btn).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void conditionSearchSendsThePickedSexAndProvince() {
        AddFriendsActivity a = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        // Opens the condition-search section so the condition rows can be clicked.
        a.findViewById(R.id.rlSearchByConditionsTitle).performClick();
        pick(a, R.id.rlProvince, 1);
        Intent only = search(a);
        // Position 1 lands on index 0 of the areas whose parent is "100000", and the expected name
        // is read from the same DAO.
        assertEquals(DaoFactory.getInstance().getAreaCodeDAO().getAreaCodeListByParent("100000").get(0).getName(),
                only.getStringExtra("province"));
        assertEquals(-1, only.getIntExtra("sex", 0)); // "unlimited" leaves sex out of the search

        // Position 2 in the sex list is sent as sex 2, and the province picked earlier stays in
        // place.
        pick(a, R.id.rlSex, 2);
        assertEquals(2, search(a).getIntExtra("sex", 0));
    }
}
