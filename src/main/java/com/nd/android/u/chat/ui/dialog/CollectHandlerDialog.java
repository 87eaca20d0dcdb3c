/*
 * Builds a one-item list dialog for a given contact. Choosing the item removes that contact from
 * the recent-contact list and from the contact queue, sends an empty message to the supplied
 * handler, and closes the dialog. Only the three-argument constructor registers the listeners, so
 * the one-argument constructor yields a builder with no items or buttons.
 */
package com.nd.android.u.chat.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.nd.android.u.chat.R;
import com.nd.android.u.chat.bean.Contact;
import com.nd.android.u.chat.data.ContactQueue;
import com.nd.android.u.chat.data.RecentContacts;

public class CollectHandlerDialog extends AlertDialog.Builder {

    /**
     * The array position of each label is the item index passed to onClick, and index 0 is the
     * only case handled.
     */
    protected final CharSequence[] items = { "移除收藏图片" };
    
    protected Contact contact;
    protected Handler recenthandler;

    public CollectHandlerDialog(Context context) {
        super(context);
    }

    public CollectHandlerDialog(Context context, Contact contact, Handler handler) {
        this(context);
        this.contact = contact;
        this.recenthandler = handler;
        registEvent();
    }

    /**
     * 注册事件
     */
    public void registEvent() {
        setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The whole handler, dismissal included, is skipped when the recent-contact list
                // is null.
                if (RecentContacts.getInstance().getRecentContactList() != null) {
                    switch (item) {
                        case 0:
                            RecentContacts.getInstance().removeRecentContact(contact);
                            ContactQueue.getInstance().removeContact(contact);
                            if (recenthandler != null) {
                                // The message has no what value or payload, so the handler's owner
                                // learns only that a removal happened.
                                Message msg = recenthandler.obtainMessage();
                                recenthandler.sendMessage(msg);
                            }
                            dialog.dismiss();
                            break;
                    }
                }
            }
        });
        // Cancel only closes the dialog and leaves the contact untouched.
        setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

}
