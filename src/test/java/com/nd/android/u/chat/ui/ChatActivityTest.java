package com.nd.android.u.chat.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.nd.android.u.chat.ChatConfiguration;
import com.nd.android.u.chat.R;
import com.nd.android.u.chat.db.ChatDaoFactory;
import com.nd.android.u.chat.message.DetailEntity;
import com.nd.android.u.chat.message.ImsMessage;
import com.nd.android.u.chat.message.MessageHelper;
import com.nd.android.u.chat.message.MessageQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void openingAConversationShowsAndConsumesItsUnreadMessages() {
		Application app = RuntimeEnvironment.getApplication();
		ChatConfiguration.initParam("sid", "me", 1, "");
		MessageQueue.getInstance().clear();
		ImsMessage hello = new ImsMessage();
		hello.setFromUid(7);
		hello.setToUid(1);
		hello.setType(0);
		hello.setData("hello");
		// As the receive path does: stored first, then queued as unread.
		ChatDaoFactory.getInstance().getChatRecordDao().insertChatRecord(MessageHelper.messageTOChatRecord(hello));
		MessageQueue.getInstance().getMessageList().add(0, hello);

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("fid", 7L)).setup().get();
		chat.onWindowFocusChanged(true);

		assertEquals(0, MessageQueue.getInstance().getMessageCount());
		ListView list = chat.findViewById(R.id.lv_chat);
		DetailEntity last = (DetailEntity) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
		assertEquals("hello", last.getMsg().getText());
	}
}
