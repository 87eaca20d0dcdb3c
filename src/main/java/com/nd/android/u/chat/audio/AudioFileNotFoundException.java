/*
 * Checked exception with no added state; printStackTrace only delegates to the superclass.
 */
package com.nd.android.u.chat.audio;

public class AudioFileNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}

}
