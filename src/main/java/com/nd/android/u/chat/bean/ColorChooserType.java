package com.nd.android.u.chat.bean;

/**
 * What a colour picker chooses the colour for.
 */
public enum ColorChooserType {
	PEN
}
