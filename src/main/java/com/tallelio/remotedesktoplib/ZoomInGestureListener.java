/*
 * Sends a fixed four-event sequence with x in the high 16 bits, moving from the right edge,
 * scaledWidth - 1, to nine tenths of the width over 500 ms.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class ZoomInGestureListener implements View.OnClickListener {

private final VideoPlayerActivity activity;
	
	ZoomInGestureListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long eventTime = SystemClock.uptimeMillis();
		activity.sendInputEvent(eventTime, 5, 0);
		activity.sendInputEvent(eventTime+10, 7, (activity.scaledWidth - 1) << 16);
		// With scaledWidth 1000 the move goes from x 999 to 900.
		activity.sendInputEvent(eventTime+500, 8, (9 * activity.scaledWidth / 10) << 16);
		activity.sendInputEvent(eventTime+510, 6, 0);
	}

}
