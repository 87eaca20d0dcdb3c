package com.nd.android.u.uap.helper;

/**
 * The uap name of the chat module's bitmap helper (resizeBitmap and friends).
 */
public class Bitmaphelper extends com.nd.android.u.chat.image.Bitmaphelper {
}
