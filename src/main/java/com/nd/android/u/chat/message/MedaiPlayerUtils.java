package com.nd.android.u.chat.message;

import android.media.MediaPlayer;

import java.io.IOException;

public class MedaiPlayerUtils {
	/** Length of the audio file in milliseconds, or -1 if the player can't tell. */
	public static int getAudioDuration(String path) throws IOException {
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			return player.getDuration();
		} catch (IllegalStateException e) {
			return -1;
		} finally {
			player.release();
		}
	}
}
