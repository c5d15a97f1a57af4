package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a press (3) then a release (4) of the up arrow, code 1872.
 */
final class SendUpKeyListener implements View.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	SendUpKeyListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1872);
		activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1872);
	}

}
