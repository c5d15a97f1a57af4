package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a press (3) then a release (4) of the down arrow, code 1873.
 */
final class SendDownKeyListener implements View.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	SendDownKeyListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1873);
		activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1873);
	}

}
