package com.nd.android.u.uap.yqcz.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.u.Configuration;
import com.nd.android.u.uap.bean.CommonSettingConfig;
import com.nd.android.u.uap.data.GlobalVariable;
import com.nd.android.u.uap.db.DaoFactory;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.host.Host;
import com.nd.host.Im;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.main.MainActivity;
import com.nd.stub.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


public class HelpChecksForUpdatesTrafficIsShownAndClearedAndAboutShowsTheVersionTest extends SettingJobs {

    @Test
    public void helpChecksForUpdatesTrafficIsShownAndClearedAndAboutShowsTheVersion() throws Exception {
        Activity help = open("helper", 3);
        click(help, R.id.help_update_layout);
        assertEquals("no newer version", toast("no newer version"));
        StubServers.shell.releaseVersion = "9.9";
        StubServers.shell.releaseUrl = "http://stats.example/im-9.9.apk";
        click(help, R.id.help_update_layout);
        // The result is not asserted; the title check below reads the same latest dialog.
        Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        assertEquals("新版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        help.finish();
        Host.pump(100);

        shadowOf(frame).clickMenuItem(4);
        Host.pump(100);
        // Host.top is the newest screen, the one the menu item started.
        Activity traffic = Host.top();
        assertTrue(traffic instanceof StatisticalActivity);
        // the device's mobile network carried the login's requests and frames; nothing went over wifi
        assertNotEquals("0.0KB", ((TextView) traffic.findViewById(R.id.table1_chat_total)).getText().toString());
        assertEquals("0.0KB", ((TextView) traffic.findViewById(R.id.table1_pic_total)).getText().toString());
        click(traffic, R.id.identity_bt_refresh);
        // Clearing happens only through the confirm dialog's positive button; the pump then lets
        // the screen redraw its totals.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
        assertEquals("0.0KB", ((TextView) traffic.findViewById(R.id.table2_chat_total)).getText().toString());
        // The stored rows are gone as well, not only the shown text.
        assertTrue(DaoFactory.getInstance().getTrafficStaticDAO().findTrafficStatic().isEmpty());
        traffic.finish();
        Host.pump(100);

        // About, from the groups tab's menu: the version and the official site.
        frame.findViewById(R.id.main_foot_layout_group).performClick();
        Host.pump(100);
        // The menu key on the groups screen opens a popup; item 1 of its grid view starts the
        // About screen.
        Im.screen(frame).onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((GridView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gridview)).performItemClick(null, 1, 1);
        Host.pump(100);
        Activity about = Host.top();
        // The shown version must equal the versionName the package manager reports for the app.
        assertEquals(Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.versionnum_value)).getText().toString());
        click(about, R.id.officialwebsite);
        // Host.show puts intents that resolve to no activity of this package into Host.external
        // instead of starting them, so the website click ends up as the last entry there.
        assertEquals(Configuration.OFFICIALWEBSITE_URL, String.valueOf(Host.external.get(Host.external.size() - 1).getData()));
    }
}
