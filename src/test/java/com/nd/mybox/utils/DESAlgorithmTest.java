/*
 * Stores a DES-encoded account and password through PreferenceUtil, as the login form does, and
 * decodes them with SystemConst.KEY, as the splash does. It also checks that empty stored values
 * decode to an empty string instead of failing.
 */
package com.nd.mybox.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.nd.mybox.data.SystemConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Saved credentials, as the login form stores them and the splash reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DESAlgorithmTest {
    @Test
    public void storedCredentialsDecodeBackAndMissingOnesReadEmpty() {
        Context c = RuntimeEnvironment.getApplication();
        DESAlgorithm des = DESAlgorithm.getInstance();
        PreferenceUtil.setPreference(c, "USER_ACCOUNT", des.encode("YOUR_DES_KEY", "Player_01"));
        // The password mixes non-ASCII characters and runs well past one 8-byte DES block, so both
        // character encoding and multi-block handling are exercised.
        PreferenceUtil.setPreference(c, "USER_PASSWORD", des.encode("YOUR_DES_KEY", "密码 pass-word-longer-than-one-block!"));

        String stored = PreferenceUtil.getPreference(c, "USER_ACCOUNT");
        // The stored preference must differ from the plain account name, so the value is not kept
        // in clear.
        assertNotEquals("Player_01", stored);
        assertEquals("Player_01", des.decode(SystemConst.KEY, stored));
        assertEquals("密码 pass-word-longer-than-one-block!", des.decode(SystemConst.KEY, PreferenceUtil.getPreference(c, "USER_PASSWORD")));

        // a password not remembered is saved as "", a never-saved key reads as ""
        PreferenceUtil.setPreference(c, "USER_PASSWORD", "");
        // decode must accept empty input and give back an empty string, as the splash reads a
        // password that was not remembered.
        assertEquals("", des.decode(SystemConst.KEY, PreferenceUtil.getPreference(c, "USER_PASSWORD")));
        assertEquals("", des.decode(SystemConst.KEY, PreferenceUtil.getPreference(c, "NEVER_SAVED")));
    }
}
