/*
 * Shows a UniversalColorView, built from the given listener and starting colour, as the builder's
 * only content. The listener is handed straight to that view, and no buttons are set.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.nd.android.u.chat.event.OnColorChangedListener;
import com.nd.android.u.chat.ui.widge.UniversalColorView;

public class ColorDialog extends AlertDialog.Builder {

    private UniversalColorView universalColorView;
    private Context context;

    public ColorDialog(Context context, OnColorChangedListener l, int color) {
        super(context);
        this.context = context;

        universalColorView = new UniversalColorView(context, l, color);
        setView(universalColorView);
    }
}
