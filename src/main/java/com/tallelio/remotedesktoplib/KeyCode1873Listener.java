package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a press (3) then a release (4) of code 1873.
 */
final class KeyCode1873Listener implements View.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	KeyCode1873Listener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1873);
		activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1873);
	}

}
