package com.nd.android.u.uap.yqcz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.u.chat.message.MessageQueue;
import com.nd.android.u.chat.ui.RecentContactActivity;
import com.nd.android.u.uap.ui.base.BaseReceiveActivityGroup;
import com.nd.android.u.uap.yqcz.R;
import com.nd.android.u.uap.yqcz.activity.friend.AddFriendsActivity;
import com.nd.android.u.uap.yqcz.activity.friend.FriendsActivity;
import com.nd.android.u.uap.yqcz.activity.group.CreateGroupActivity;
import com.nd.android.u.uap.yqcz.activity.group.GroupsActivity;
import com.nd.android.u.uap.yqcz.activity.setting.HelpActivity;
import com.nd.android.u.uap.yqcz.activity.setting.SettingActivity;
import com.nd.android.u.uap.yqcz.activity.setting.StatisticalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The IM frame: one hosted screen at a time in main_frame_layout, chosen by the foot bar's three
 * tabs (recent contacts, friends, groups; the extra "id" picks the first one, 1 = friends), and the
 * unread message count. Screens register a Handler in handlers; the broadcast commands reach them
 * with msg.what = the command. The options menu (the hosted screens without a menu of their own
 * show it) opens the other screens, handing on the extras ("id", "messenger").
 */
public class MainFrameActivity extends BaseReceiveActivityGroup {
	/**
	 * Screens add their own Handler here; every broadcast command goes to all of them in the order
	 * they were added.
	 */
	public List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * The order must match tabViews and the "id" extra: 0 recent contacts, 1 friends, 2 groups.
	 */
	private static final Class<?>[] TABS = { RecentContactActivity.class, FriendsActivity.class, GroupsActivity.class };
	/**
	 * SCREENS and SCREEN_TITLES are parallel arrays; the menu item id is the index into both.
	 */
	private static final Class<?>[] SCREENS = { AddFriendsActivity.class, CreateGroupActivity.class, SettingActivity.class,
			HelpActivity.class, StatisticalActivity.class, AppActivity.class };
	private static final String[] SCREEN_TITLES = { "添加好友", "创建群", "系统设置", "帮助", "流量统计", "应用" };

	private LinearLayout frameLayout;
	private View[] tabViews;
	private TextView countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_frame);
		frameLayout = (LinearLayout) findViewById(R.id.main_frame_layout);
		countText = (TextView) findViewById(R.id.main_foot_tx_count_msg);
		tabViews = new View[] { findViewById(R.id.main_foot_layout_recentcontact),
				findViewById(R.id.main_foot_layout_friend), findViewById(R.id.main_foot_layout_group) };
		for (int i = 0; i < tabViews.length; i++) {
			// The listener needs a final copy of the loop index.
			final int tab = i;
			tabViews[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showTab(tab);
				}
			});
		}
		// Without the extra the friends tab opens; a value outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		showTab(getIntent().getIntExtra("id", 1));
	}

	/**
	 * Shows the screen of the tab; a screen already started is brought back as it was.
	 */
	public void showTab(int tab) {
		Intent intent = new Intent(this, TABS[tab]).putExtras(getIntent());
		// The class name is the activity id, so each tab has one instance and switching back
		// returns the running screen.
		View view = getLocalActivityManager().startActivity(TABS[tab].getName(), intent).getDecorView();
		// Clearing first keeps one screen in the frame and frees a decor view still attached from
		// an earlier showTab, which addView would otherwise reject.
		frameLayout.removeAllViews();
		frameLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setSelected(i == tab);
		}
		// The unread count is refreshed on every tab switch.
		showMsgCount();
	}

	/**
	 * Shows the number of unread messages on the foot bar, hidden when there are none.
	 */
	public void showMsgCount() {
		int count = MessageQueue.getInstance().getMessageCount();
		countText.setText(String.valueOf(count));
		countText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each handler receives an empty Message whose what is cmd; screens must match 31, 36864 and
	 * 53.
	 */
	private void sendToHandlers(int cmd) {
		for (Handler handler : handlers) {
			handler.sendEmptyMessage(cmd);
		}
	}

	@Override
	public void handler_CMD_31() {
		sendToHandlers(31);
		// Only command 31 also refreshes the unread count on the foot bar.
		showMsgCount();
	}

	@Override
	public void handler_CMD_MyStatus() {
		sendToHandlers(36864);
	}

	@Override
	public void handler_CMD_UserStatus() {
		sendToHandlers(53);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		for (int i = 0; i < SCREENS.length; i++) {
			menu.add(Menu.NONE, i, i, SCREEN_TITLES[i]);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is the SCREENS index given in onCreateOptionsMenu; the frame's extras go
		// along.
		startActivity(new Intent(this, SCREENS[item.getItemId()]).putExtras(getIntent()));
		return true;
	}
}
