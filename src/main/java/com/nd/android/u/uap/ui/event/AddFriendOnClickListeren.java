/*
 * Each click builds a new AddFriendRequestDialog for the stored context and user, passes null as
 * its third argument, and shows it.
 */
package com.nd.android.u.uap.ui.event;

import android.content.Context;
import android.view.View;

import com.nd.android.u.uap.bean.User;
import com.nd.android.u.uap.ui.dialog.AddFriendRequestDialog;

/**
 * Opens the friend request dialog for the given user.
 */
public class AddFriendOnClickListeren implements View.OnClickListener {
	private Context context;
	private User user;

	public AddFriendOnClickListeren(Context context, User user) {
		this.context = context;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		new AddFriendRequestDialog(context, user, null).create().show();
	}
}
