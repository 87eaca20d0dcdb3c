package com.nd.android.u.chat.service;

import com.nd.android.u.ims.service.ReceiveMessageServiceBase;

/**
 * The chat module's name for the IMS receiving service that its ServiceReceiver starts.
 */
public class BaseReceiveMessageService extends ReceiveMessageServiceBase {
}
