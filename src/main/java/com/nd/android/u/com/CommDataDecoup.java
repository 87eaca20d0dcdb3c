/*
 * Declares connection-health callbacks: network up and down notices, error and status
 * notifications, a counted heartbeat and session revalidation.
 */
package com.nd.android.u.com;

public interface CommDataDecoup {

	boolean isReconetBynetNormal();

	void recoveryService();

	void sendNotifyNetworkError();

	void cancelNotify();

	void sendNotifyStatus();

	void sendNotifyWrite2ServerError();

	void sendNotifyWaitOutTimeError();

	void netWorkAvailableUI();

	void netWorkUnAvailableUI();

	int sendUAPheartUI(int count);

	boolean reValidGetSid();

}
