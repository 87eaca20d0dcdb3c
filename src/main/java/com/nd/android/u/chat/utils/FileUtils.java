package com.nd.android.u.chat.utils;

/**
 * The chat module's name for the uap FileUtils.
 */
public class FileUtils extends com.nd.android.u.uap.helper.utils.FileUtils {
}
