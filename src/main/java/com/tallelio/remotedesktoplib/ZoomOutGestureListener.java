/*
 * Sends a fixed four-event sequence with x in the high 16 bits, moving from nine tenths of
 * scaledWidth to the right edge over 500 ms.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class ZoomOutGestureListener implements View.OnClickListener {

private final VideoPlayerActivity activity;
	
	ZoomOutGestureListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long eventTime = SystemClock.uptimeMillis();
		activity.sendInputEvent(eventTime, 5, 0);
		activity.sendInputEvent(eventTime+10, 7, (9 * activity.scaledWidth / 10) << 16);
		// With scaledWidth 1000 the move goes from x 900 to 999.
		activity.sendInputEvent(eventTime+500, 8, (activity.scaledWidth - 1) << 16);
		activity.sendInputEvent(eventTime+510, 6, 0);
	}

}
