/*
 * Callbacks for a message holder: clear it, receive, remove one or several, and count.
 */
package com.nd.android.u.chat.message;

import java.util.ArrayList;

public interface MessageObserver {
	public void clears();
	public void receive(ImsMessage pMessage);
	public void remove(ImsMessage pMessage);
	public void remove(ArrayList<ImsMessage> pMessages);
	public int getCount();
}
