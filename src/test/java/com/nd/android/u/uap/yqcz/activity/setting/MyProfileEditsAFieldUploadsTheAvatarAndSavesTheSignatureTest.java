/*
 * Edits the e-mail row of the profile screen, reached through frame menu item 2, first with a bad
 * and then a good address; replaces the avatar through the camera and crop flow; and saves a
 * signature. Every change is compared with the user record read back from the UAP server.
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


public class MyProfileEditsAFieldUploadsTheAvatarAndSavesTheSignatureTest extends SettingJobs {

    @Test
    public void myProfileEditsAFieldUploadsTheAvatarAndSavesTheSignature() throws Exception {
        Activity detail = click(open("prof", 2), R.id.rlPersonalData);
        assertTrue(detail instanceof MyDetailActivity);
        edit(detail, R.id.rlEmail, "not-a-mail");
        // toast returns the latest toast text, so a mismatch shows what was actually displayed.
        assertEquals("电子邮箱输入格式有误", toast("电子邮箱输入格式有误"));
        edit(detail, R.id.rlEmail, "prof@mail.example");
        assertEquals("电子邮箱修改成功", toast("电子邮箱修改成功"));
        // me() reads the stored record, proving the edit reached the server and not only the
        // screen.
        assertEquals("prof@mail.example", me().getString("email"));

        // Avatar: the camera writes its picture, the crop screen hands back the cut.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Bitmap shot = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The picture is written to the external storage directory before the capture starts, so
        // it exists when the capture result comes back.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "camera-t.jpg"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        detail.findViewById(R.id.contact_header_img_face).performClick();
        // Item 0 of the face dialog is the camera source.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.pump(50);
        // The newest intent in Host.external, where intents handed to other apps collect, must be
        // the capture request.
        Intent camera = Host.external.get(Host.external.size() - 1);
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Handing the capture intent back with RESULT_OK makes the screen start the crop request
        // checked next.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Host.pump(50);
        Intent crop = Host.external.get(Host.external.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputX", 100)); // a crop app that hands back no bitmap
        // Only this second crop result carries a bitmap under "data", and that one is uploaded.
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("头像上传成功!", toast("头像上传成功!"));
        URL avatar = new URL("http://uap.example/avatar/" + GlobalVariable.getInstance().getUid() + "?size=middle");
        // Reading the middle size back non-empty shows the upload was stored.
        assertTrue(avatar.openStream().readAllBytes().length > 0);

        Activity sign = click(detail, R.id.rlSignature);
        ((EditText) sign.findViewById(R.id.sign_text)).setText("gone fishing");
        // The header's right button saves the signature.
        sign.findViewById(R.id.header_btn_right).performClick();
        assertEquals("个性签名修改成功", toast("个性签名修改成功"));
        assertEquals("gone fishing", me().getString("sign"));
    }
}
