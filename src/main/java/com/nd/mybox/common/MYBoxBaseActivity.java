/*
 * Base activity that keeps MYBoxApplication's current context pointing at the activity in the
 * foreground. It routes navigation either through a parent MainActivity tab host, or through plain
 * startActivity and finish.
 */
package com.nd.mybox.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.mybox.MYBoxApplication;
import com.nd.mybox.main.MainActivity;

/**
 * 名 称：MYBoxBaseActivity.java 描 述：所有的ACTIVITY必须继承的基类
 */
public class MYBoxBaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MYBoxApplication app = (MYBoxApplication) getApplication();
		// Registered on every resume, so code such as CheckInManager can reach the visible
		// activity through getCurrentContext.
		app.setCurrentContext(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		MYBoxApplication app = (MYBoxApplication) getApplication();
		// The context is cleared only if it still points here. When A starts B, B's onResume runs
		// before A's onStop, so A must not wipe B's registration.
		if (this == app.getCurrentContext())
			app.setCurrentContext(null);
	}

	protected void setContent(int groupId, int childId, Intent intent) {
		Activity tabactivity = getParent();
		// When hosted inside MainActivity, navigation is delegated with the group and child ids;
		// standalone, the ids are ignored.
		if (tabactivity instanceof MainActivity) {
			MainActivity tabGroup = (MainActivity) tabactivity;
			tabGroup.setContent(groupId, childId, intent);
		} else {
			startActivity(intent);
		}
	}

	protected void onBack(int groupId, int childId, boolean isFinished) {
		Activity tabactivity = getParent();
		if (tabactivity instanceof MainActivity) {
			MainActivity tabGroup = (MainActivity) tabactivity;
			tabGroup.back(groupId, childId, isFinished);
		} else {
			// Outside a MainActivity, isFinished and the ids have no effect; the activity simply
			// finishes.
			finish();
		}
	}
}
