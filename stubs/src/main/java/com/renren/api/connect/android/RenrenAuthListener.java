// Stand-in for the Renren Connect Android SDK (not served by any registry): the sign-in callback.
package com.renren.api.connect.android;

public interface RenrenAuthListener {
	void onComplete();

	void onCancel();
}
