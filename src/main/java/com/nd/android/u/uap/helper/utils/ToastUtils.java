/*
 * Shows a text toast in the given context, short or long depending on which method is called.
 */
package com.nd.android.u.uap.helper.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void display(Context context,String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    public static void displayTimeLong(Context context,String text)
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
