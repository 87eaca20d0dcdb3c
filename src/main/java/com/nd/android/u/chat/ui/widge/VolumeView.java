package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nd.android.u.chat.R;

/**
 * Recording level meter: shows amp1 to amp7 for a MediaRecorder amplitude of 0 to 32767.
 */
public class VolumeView extends ImageView {
	private static final int[] AMPS = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4,
			R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(AMPS[0]);
	}

	public void setVolume(int volume) {
		setImageResource(AMPS[Math.max(0, Math.min(AMPS.length - 1, volume * AMPS.length / 32768))]);
	}
}
