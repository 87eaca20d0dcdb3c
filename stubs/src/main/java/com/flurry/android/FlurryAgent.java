// Stand-in for the Flurry analytics SDK (com.flurry.android, not served by any registry here): an
// analytics service, so a plain stand-in that records nothing and sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}
}
