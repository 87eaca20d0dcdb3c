/*
 * Offers a titled dialog whose Copy button puts the given message text on the system clipboard and
 * then closes it, alongside a Cancel button that only closes it. getView also inflates a row whose
 * tap copies the same text through bnOnClicked. The builder never calls getView itself, so a
 * caller must attach that view. Both copy paths fetch the ClipboardManager on first use and reuse
 * it afterwards.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.android.u.chat.R;

public class CopyTextDialog extends AlertDialog.Builder {

    final String TAG = "SelectMessageTypeDialog";
    private String title = "编辑文字";
    private Context context;
    private String msgtxt;
    /**
     * This is the android.text ClipboardManager, whose setText stores plain text. It stays null
     * until the first copy.
     */
    private ClipboardManager cm;

    private LinearLayout copy_layout;

    public CopyTextDialog(Context context, String msgtxt) {
        super(context);
        this.context = context;
        this.msgtxt = msgtxt;
        setTitle(title);
        setListener();
    }

    public View getView() {
        setTitle(title);
        LayoutInflater inflate = LayoutInflater.from(context);
        // The row is inflated with a null parent, so the layout params on the root of
        // copytext_list_item are not applied.
        View view = inflate.inflate(R.layout.copytext_list_item, null);
        copy_layout = (LinearLayout) view.findViewById(R.id.copy_layout);
        // Tapping the row copies the text but does not dismiss anything, unlike the Copy button.
        copy_layout.setOnClickListener(bnOnClicked);
        return view;
    }

    View.OnClickListener bnOnClicked = new View.OnClickListener() {
        public void onClick(View v) {
            // This uses the same lazy lookup as the Copy button, so whichever path runs first
            // creates the shared instance.
            if (cm == null) {
                cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            cm.setText(msgtxt);
        }
    };

    public void setListener() {
        // The button labels are resolved from string resources, while the title uses the literal
        // held in the title field.
        setPositiveButton(context.getResources().getString(R.string.copy), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (cm == null) {
                    cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                }
                cm.setText(msgtxt);
                dialog.dismiss();
            }
        });
        setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
