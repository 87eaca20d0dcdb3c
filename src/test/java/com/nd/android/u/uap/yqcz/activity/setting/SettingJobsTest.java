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
import org.junit.Test;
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

/** IM jobs 8, 11, 12: my profile, settings, help, traffic and about; from the start through the IM frame's menus. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    private MainFrameActivity frame;

    @After
    public void close() {
        Host.reset();
    }

    /** Logs in from the start and opens the frame menu's screen at position item. */
    private Activity open(String name, int item) {
        frame = Im.login(name, "pw");
        shadowOf(frame).clickMenuItem(item);
        Host.pump(100);
        return Host.top();
    }

    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.pump(100);
        return Host.top();
    }

    private static String toast(String text) {
        Host.pumpUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static JSONObject me() throws Exception {
        URL url = new URL("http://uap.example/user/" + GlobalVariable.getInstance().getUid());
        return new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void edit(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.mydetail_modify_edit)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(100);
    }

    @Test
    public void myProfileEditsAFieldUploadsTheAvatarAndSavesTheSignature() throws Exception {
        Activity detail = click(open("prof", 2), R.id.rlPersonalData);
        assertTrue(detail instanceof MyDetailActivity);
        edit(detail, R.id.rlEmail, "not-a-mail");
        assertEquals("电子邮箱输入格式有误", toast("电子邮箱输入格式有误"));
        edit(detail, R.id.rlEmail, "prof@mail.example");
        assertEquals("电子邮箱修改成功", toast("电子邮箱修改成功"));
        assertEquals("prof@mail.example", me().getString("email"));

        // Avatar: the camera writes its picture, the crop screen hands back the cut.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "camera-t.jpg"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        detail.findViewById(R.id.contact_header_img_face).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.pump(50);
        Intent camera = Host.external.get(Host.external.size() - 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Host.pump(50);
        Intent crop = Host.external.get(Host.external.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("头像上传成功!", toast("头像上传成功!"));
        URL avatar = new URL("http://uap.example/avatar/" + GlobalVariable.getInstance().getUid() + "?size=middle");
        assertTrue(avatar.openStream().readAllBytes().length > 0);

        Activity sign = click(detail, R.id.rlSignature);
        ((EditText) sign.findViewById(R.id.sign_text)).setText("gone fishing");
        sign.findViewById(R.id.header_btn_right).performClick();
        assertEquals("个性签名修改成功", toast("个性签名修改成功"));
        assertEquals("gone fishing", me().getString("sign"));
    }

    @Test
    public void settingsStoreSwitchesAndTheTimeWindowThenSwitchAccountBackToTheShellLogin() {
        Activity setting = open("sets", 2);
        Activity common = click(setting, R.id.rlCommonSetting);
        int silent = DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig().getSilent();
        click(common, R.id.rlVoiceRemind);
        CommonSettingConfig stored = DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig();
        assertEquals(1 - silent, stored.getSilent());

        Activity window = click(common, R.id.rlReceiveMsgTime);
        window.findViewById(R.id.receive_begin_ly).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(22, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(22, DaoFactory.getInstance().getCommonSettingConfigDao().findCommonSettingConfig().getReceivestart_hour());
        window.finish();
        common.finish();
        Host.pump(100);

        MainActivity main = (MainActivity) Host.screens.stream().filter(c -> c.get() instanceof MainActivity).findFirst().get().get();
        click(setting, R.id.rlSwitching);
        assertTrue(Host.pumpUntil(() -> Im.frame(main) == null, 10000));
        assertFalse(UAPManager.checkLogin());
        assertTrue(main.getLocalActivityManager().getCurrentActivity().findViewById(com.nd.mybox.R.id.edit_user_account) != null);
    }

    @Test
    public void helpChecksForUpdatesTrafficIsShownAndClearedAndAboutShowsTheVersion() throws Exception {
        Activity help = open("helper", 3);
        click(help, R.id.help_update_layout);
        assertEquals("no newer version", toast("no newer version"));
        StubServers.shell.releaseVersion = "9.9";
        StubServers.shell.releaseUrl = "http://stats.example/im-9.9.apk";
        click(help, R.id.help_update_layout);
        Host.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        assertEquals("新版本更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        help.finish();
        Host.pump(100);

        shadowOf(frame).clickMenuItem(4);
        Host.pump(100);
        Activity traffic = Host.top();
        assertTrue(traffic instanceof StatisticalActivity);
        click(traffic, R.id.identity_bt_refresh);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0.0KB", ((TextView) traffic.findViewById(R.id.table2_chat_total)).getText().toString());
        assertTrue(DaoFactory.getInstance().getTrafficStaticDAO().findTrafficStatic().isEmpty());
        traffic.finish();
        Host.pump(100);

        // About, from the groups tab's menu: the version and the official site.
        frame.findViewById(R.id.main_foot_layout_group).performClick();
        Host.pump(100);
        Im.screen(frame).onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ((GridView) shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_gridview)).performItemClick(null, 1, 1);
        Host.pump(100);
        Activity about = Host.top();
        assertEquals(Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.versionnum_value)).getText().toString());
        click(about, R.id.officialwebsite);
        assertEquals(Configuration.OFFICIALWEBSITE_URL, String.valueOf(Host.external.get(Host.external.size() - 1).getData()));
    }
}
