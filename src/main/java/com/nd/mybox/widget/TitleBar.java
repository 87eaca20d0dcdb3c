/*
 * Wires a shared title bar inside an activity's layout by looking up fixed view ids with
 * findViewById. For each non-null listener, the matching button gets a click handler that forwards
 * to that listener, and is then made visible. A non-null, non-empty title is written into the
 * title view. The activity must already have set a content view containing these ids, so call init
 * after setContentView; buttons for null listeners are left as the layout defines them.
 */
package com.nd.mybox.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.mybox.R;

public class TitleBar {

	public static interface OnBackListener {
		void onBack();
	}

	public static interface OnLogoutListener {
		void onLogoutClick();
	}

	public static interface OnSysClickListener {
		void onSysClick();
	}

	/**
	 * Same as the five-argument init but with no logout button; a null listener skips its button
	 * entirely.
	 */
	public static void init(final Activity act, final String title,
			final OnBackListener backLisenner, final OnSysClickListener systemClickListener) {
		if (backLisenner != null) {
			initBackBtn(act, backLisenner);
		}
		if (systemClickListener != null) {
			initSysBtn(act, systemClickListener);
		}
		// A null or empty title leaves the title view's current text unchanged.
		if (title != null && title.length() != 0) {
			initTitle(act, title);
		}

	}
	
	public static void init(final Activity act, final String title,
			final OnBackListener backLisenner, final OnLogoutListener logoutLisenner, 
			final OnSysClickListener systemClickListener) {
		if (backLisenner != null) {
			initBackBtn(act, backLisenner);
		}
		if (logoutLisenner != null) {
			initLoginBtn(act, logoutLisenner);
		}
		if (systemClickListener != null) {
			initSysBtn(act, systemClickListener);
		}
		if (title != null && title.length() != 0) {
			initTitle(act, title);
		}
	}

	/**
	 * Binds the btn_logout view to onLogoutClick; the method is called only when a logout listener
	 * is given.
	 */
	private static void initLoginBtn(final Activity act,
			final OnLogoutListener logoutLisenner) {
		// If the layout has no btn_logout, findViewById returns null and the next line throws a
		// NullPointerException; the same holds for the other ids in this class.
		Button logoutBtn = (Button) act.findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				logoutLisenner.onLogoutClick();
			}
		});
		logoutBtn.setVisibility(Button.VISIBLE);
	}
	
	
	private static void initBackBtn(final Activity act, final OnBackListener backLisenner) {
		Button backBtn = (Button) act.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				backLisenner.onBack();
			}
		});
		backBtn.setVisibility(Button.VISIBLE);
	}

	private static void initSysBtn(final Activity act, final OnSysClickListener systemClickListener) {
		Button sysBtn = (Button) act.findViewById(R.id.btn_sys);
		sysBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				systemClickListener.onSysClick();
			}
		});
		sysBtn.setVisibility(Button.VISIBLE);
	}

	/**
	 * Replaces the whole text of title_text; init only calls this with a non-empty string.
	 */
	private static void initTitle(final Activity act, String title) {
		TextView tv = (TextView) act.findViewById(R.id.title_text);
		tv.setText(title);
	}
}
