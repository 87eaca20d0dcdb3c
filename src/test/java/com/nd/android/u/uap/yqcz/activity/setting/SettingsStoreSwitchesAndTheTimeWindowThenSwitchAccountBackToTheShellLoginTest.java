/*
 * Checks that the common settings screen stores its changes in the settings DAO, and that
 * switching account leaves the IM for the shell's login form. The voice reminder switch must flip
 * the silent flag, and the receive window's start picker must store its hour. The switch-account
 * row must take the SNS tab off the IM frame and leave UAP signed out.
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
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


public class SettingsStoreSwitchesAndTheTimeWindowThenSwitchAccountBackToTheShellLoginTest extends SettingJobs {

    @Test
    public void settingsStoreSwitchesAndTheTimeWindowThenSwitchAccountBackToTheShellLogin() {
        Activity setting = open("sets", 2);
        Activity common = click(setting, R.id.rlCommonSetting);
        // This is read before the click so the check holds from either starting value: a silent of
        // 0 must become 1, and 1 must become 0.
        int silent = DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig().getSilent();
        click(common, R.id.rlVoiceRemind);
        CommonSettingConfig stored = DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig();
        assertEquals(1 - silent, stored.getSilent());

        Activity window = click(common, R.id.rlReceiveMsgTime);
        window.findViewById(R.id.receive_begin_ly).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 22:30 is set through the picker and confirmed, but only the hour, 22, is checked in
        // storage.
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(22, DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig().getReceivestart_hour());
        // Finishing both screens and pumping lets Host drop them and resume the settings screen,
        // which the switch-account click needs.
        window.finish();
        common.finish();
        Host.pump(100);

        // The MainActivity is taken from Host.screens; findFirst().get() throws if it is not
        // there.
        MainActivity main = (MainActivity) Host.screens.stream().filter(c -> c.get() instanceof MainActivity).findFirst().get().get();
        click(setting, R.id.rlSwitching);
        // Im.frame turns null once the SNS tab's current activity is no longer the IM frame.
        assertTrue(Host.pumpUntil(() -> Im.frame(main) == null, 10000));
        assertFalse(UAPManager.checkLogin());
        assertTrue(main.getLocalActivityManager().getCurrentActivity().findViewById(com.nd.mybox.R.id.edit_user_account) != null);
    }
}
