/*
 * Shared base for the setting tests: it logs a user in, opens a screen from the frame's options
 * menu, taps rows, answers the edit dialog, and reads the user's record from the UAP server to
 * compare with what the screen shows. The host is reset after every test.
 */
package com.nd.android.u.uap.yqcz.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


/** The IM setting jobs: my profile, settings, help, traffic and about; from the start through the IM frame's menus. */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingJobs {
    /**
     * Set by open; kept so subclasses can reach the frame after the first screen.
     */
    protected MainFrameActivity frame;

    @After
    public void close() {
        Host.reset();
    }

    /** Logs in from the start and opens the frame menu's screen at position item. */
    protected Activity open(String name, int item) {
        frame = Im.login(name, "pw");
        // item counts positions in the frame's options menu; the profile test uses 2.
        shadowOf(frame).clickMenuItem(item);
        Host.pump(100);
        // The screen opened by the menu is on top once the pump has run.
        return Host.top();
    }

    protected static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.pump(100);
        return Host.top();
    }

    protected static String toast(String text) {
        // Unlike an assertion it never fails: it waits up to ten seconds and returns whatever the
        // latest toast is, possibly null, for the caller to compare.
        Host.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static JSONObject me() throws Exception {
        // Uses the uid of the logged-in user, so it is only meaningful after open has logged in.
        URL url = new URL("http://uap.example/user/" + GlobalVariable.getInstance().getUid());
        return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    protected static void edit(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        // The edit field is looked up inside the latest alert dialog, the one the row tap opened.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.mydetail_modify_edit)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
    }
}
