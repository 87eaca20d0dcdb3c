package com.nd.mybox.module.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.R;
import com.nd.mybox.data.UserBean;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The events page a logged-in user opens carries user_info built from uid, name and nickname. */
@RunWith(RobolectricTestRunner.class)
public class ActionActivityTest {
    @Test
    public void eventsUrlCarriesTheUserInfo() {
        UserBean user = new UserBean();
        user.setUid("2147483699");
        user.setUsername("Player_01");
        user.setNickname("一个很长的昵称 with enough characters to pass one Base64 line");
        MYBoxApplication.getInstance().setLogin(user);

        ActionActivity a = Robolectric.buildActivity(ActionActivity.class).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.action_web)).getLastLoadedUrl();

        String prefix = "http://wap.portal.example/index.php?c=zorkevent&user_info=";
        assertTrue(url, url.startsWith(prefix));
        String t = new String(Base64.getDecoder().decode(url.substring(prefix.length())));
        String swapped = t.substring(t.length() - 5) + t.substring(5, t.length() - 5) + t.substring(0, 5);
        assertEquals("2147483699|**|Player_01|**|" + user.getNickname() + "|**|android",
                new String(Base64.getDecoder().decode(swapped)));
    }
}
