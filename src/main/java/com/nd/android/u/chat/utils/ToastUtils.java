/*
 * Shows a one-off toast with the given text for a short or long duration; Toast.makeText needs a
 * thread with a Looper, normally the main thread.
 */
package com.nd.android.u.chat.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * 提示框
     * @param tip
     */
    public static void display(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
        return;
    }

    /**
     * 长提示框
     * @param tip
     */
    public static void displayTimeLong(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        return;
    }
}
