/*
 * Builds a person-to-person frame with U_CMD_32 and reads it back field by field with
 * ParseCmdUtil. The check covers the leading constant, the command 32, the value 7, a length
 * counting the bytes after the first 28, and 42L. The text, including its non-ASCII characters,
 * must also come back unchanged. One long and one int are read only to move past them.
 */
package com.nd.android.u.ims.utils.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.nd.android.u.ims.helper.ParseCmdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImsFrameTest {

    @Test
    public void personToPersonMessageFrameReadsBack() {
        byte[] frame = new AssemblyIMSCmdImpl().U_CMD_32(0, 42L, 7, "hi 你好");
        ParseCmdUtil p = ParseCmdUtil.getInstance();
        p.setSrc(frame);
        assertEquals(54328, p.getInt());
        assertEquals(0, p.getShort());
        p.getLong();
        p.getInt();
        assertEquals(32, p.getShort());
        assertEquals(7, p.getInt());
        // For a 60-byte frame, this field would have to be 32.
        assertEquals(frame.length - 28, p.getInt());
        assertEquals(0, p.getByte());
        assertEquals(42L, p.getLong());
        assertEquals("hi 你好", p.getString());
    }
}
