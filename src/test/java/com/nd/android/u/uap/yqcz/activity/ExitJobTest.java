/*
 * Drives a logged-in user from the groups tab through the menu's exit confirmation and checks the
 * teardown: the screen finishing, the current user cleared, the message service stopped and the
 * process killed.
 */
package com.nd.android.u.uap.yqcz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.GridView;

import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.service.ReceiveMessageService;
import com.nd.host.Host;
import com.nd.host.Im;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** Exit from the IM menus ends the IM session and, with the frame, the process (its own JVM for that). */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @Test
    public void exitFromTheGroupsMenuClosesTheScreensStopsTheServiceAndEndsTheProcess() {
        MainFrameActivity frame = Im.login("leaver", "pw");
        frame.findViewById(R.id.main_foot_layout_group).performClick();
        Activity groups = Im.screen(frame);
        // A menu key press opens the grid popup; position 3 of that grid starts the exit, which
        // asks for confirmation first.
        groups.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        GridView menu = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gridview);
        menu.performItemClick(null, 3, 3);
        // Once the frame goes, the process ends (System.exit): the test sees that as an exception.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        // From the security manager set just above, any System.exit throws a SecurityException
        // carrying the status instead of ending the test JVM; checkPermission allows every other
        // check, so only exits are stopped.
        try {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.pump(200);
            assertTrue(groups.isFinishing());
            assertNull(GlobalVariable.getInstance().getCurrentUser());
            // The next stopped service recorded for the application must be ReceiveMessageService.
            assertEquals(ReceiveMessageService.class.getName(), shadowOf(Host.app()).getNextStoppedService().getComponent().getClassName());
            Host.reset();
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            // Runs even when an assertion or the exit exception ends the test, so later tests
            // start with a reset host and no security manager.
            Host.reset();
            System.setSecurityManager(null);
        }
    }
}
