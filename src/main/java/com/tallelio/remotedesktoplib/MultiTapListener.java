/*
 * Sends a multi-tap. From protocol 32 this is a single event of type 26. For older servers it
 * sends the same four-event sequence twice, 10 ms apart per step.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class MultiTapListener implements View.OnClickListener {

private final VideoPlayerActivity activity;
	
	MultiTapListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		long eventTime = SystemClock.uptimeMillis();
		if (activity.protocolVersion >= 32) {
			activity.sendInputEvent(eventTime, 26, 0);
		}
		else {
			// x is four fifths of scaledWidth and goes in the high 16 bits: width 1280 gives 1024,
			// sent as 1024 << 16.
			int multiTapX = 4 * activity.scaledWidth / 5;
			activity.sendInputEvent(eventTime, 5, 0);
			activity.sendInputEvent(eventTime+10, 7, multiTapX << 16);
			activity.sendInputEvent(eventTime+20, 8, multiTapX << 16);
			activity.sendInputEvent(eventTime+30, 6, 0);
			activity.sendInputEvent(eventTime+40, 5, 0);
			activity.sendInputEvent(eventTime+50, 7, multiTapX << 16);
			activity.sendInputEvent(eventTime+60, 8, multiTapX << 16);
			activity.sendInputEvent(eventTime+70, 6, 0);
		}
	}

}
