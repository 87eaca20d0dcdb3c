package com.nd.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.widget.TextView;

import com.nd.android.u.uap.yqcz.activity.MainFrameActivity;
import com.nd.mybox.R;
import com.nd.mybox.business.UAPManager;
import com.nd.mybox.main.MainActivity;

/** Test steps shared by the IM and chat jobs: from the app's start into the IM frame. */
public final class Im {

    private Im() {
    }

    /** Registers name at the sign-in stand-in (unless the test did), launches the app and logs in from the SNS tab; returns the IM frame. */
    public static MainFrameActivity login(String name, String password) {
        MainActivity main = (MainActivity) Host.launch();
        // Called after the launch, which starts the servers it reaches.
        UAPManager.doSignIn(name, password);
        main.findViewById(R.id.tab_sns).performClick();
        // Lets the SNS tab put up its login form before the fields are filled.
        Host.pump(50);
        Activity form = main.getLocalActivityManager().getCurrentActivity();
        ((TextView) form.findViewById(R.id.edit_user_account)).setText(name);
        ((TextView) form.findViewById(R.id.edit_user_password)).setText(password);
        form.findViewById(R.id.sub_login).performClick();
        // Fails with "IM frame" if the frame does not replace the login form within 30 s.
        assertTrue("IM frame", Host.pumpUntil(() -> frame(main) != null, 30000));
        return frame(main);
    }

    /** The IM frame shown in the SNS tab, or null. */
    public static MainFrameActivity frame(MainActivity main) {
        Activity a = main.getLocalActivityManager().getCurrentActivity();
        // Null while the tab shows anything else, such as the login form.
        return a instanceof MainFrameActivity ? (MainFrameActivity) a : null;
    }

    /** The screen the IM frame shows now. */
    public static Activity screen(ActivityGroup frame) {
        return frame.getLocalActivityManager().getCurrentActivity();
    }
}
