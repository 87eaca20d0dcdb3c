/*
 * Builds a two-item list dialog for clearing conversations from the recent-contact view. Item 0
 * removes one contact from the recent list and the contact queue and clears its unread messages.
 * Item 1 removes every recent contact from the queue, then empties the message queue and the
 * recent list. Both paths send an empty message to the supplied handler and dismiss the dialog,
 * and afterwards a notify broadcast is sent and the notification type is reset. Only the
 * three-argument constructor registers the listeners.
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
import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.service.SendBroadcastMsg;
import com.nd.android.u.chat.utils.NotificationMsg;

import java.util.List;

public class ContactHandlerDialog extends AlertDialog.Builder {

    /**
     * Index 0 deletes this contact's entry, and index 1 deletes all entries. The order must match
     * the switch cases below.
     */
    protected final CharSequence[] items = { "删除消息", "删除所有消息" };
    
    protected Contact contact;
    protected Handler recenthandler;

    public ContactHandlerDialog(Context context) {
        super(context);
    }

    public ContactHandlerDialog(Context context, Contact contact, Handler handler) {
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
                // When the recent list is null, nothing below runs, including the broadcast and
                // the notification reset.
                if (RecentContacts.getInstance().getRecentContactList() != null) {
                    switch (item) {
                        case 0:// 删除消息
                            RecentContacts.getInstance().removeRecentContact(contact);
                            ContactQueue.getInstance().removeContact(contact);
                            MessageQueue.getInstance().clearUnReadMsg(contact);
                            if (recenthandler != null) {
                                Message msg = recenthandler.obtainMessage();
                                recenthandler.sendMessage(msg);
                            }
                            dialog.dismiss();
                            break;
                        case 1:// 删除所有消息
                            // The contacts are read out before clearList(true) is called, so each
                            // one can still be removed from the contact queue.
                            List<Contact> Rcontactfetchlist = RecentContacts.getInstance().getRecentContactList();
                            for (Contact contacttemp : Rcontactfetchlist) {
                                ContactQueue.getInstance().removeContact(contacttemp);
                            }
                            // The unread messages are cleared wholesale here, rather than per
                            // contact as in case 0.
                            MessageQueue.getInstance().clear();
                            RecentContacts.getInstance().clearList(true);
                            if (recenthandler != null) {
                                Message msg = recenthandler.obtainMessage();
                                recenthandler.sendMessage(msg);
                            }
                            dialog.dismiss();
                            break;
                    }
                    // This runs after the switch for any item index, as long as the recent list
                    // was non-null. Other listeners therefore see the change only after the local
                    // lists are updated.
                    SendBroadcastMsg.getInstance().sendNotifyMsg();
                    NotificationMsg.getInstance().callbackSetNotiType();
                }
            }
        });
        setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

}
