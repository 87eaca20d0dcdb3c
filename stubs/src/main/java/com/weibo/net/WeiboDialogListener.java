// Stand-in for the Sina Weibo Android SDK (com.weibo.net, not served by any registry): the sign-in callback.
package com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {
	/** values: "access_token", "expires_in" (seconds), "uid" */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
