/*
 * Toggles mouseMode on each click. It sends event type 2 with 1 when switching into mouse mode and
 * 0 when leaving it, and shows the icon of the new mode.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class MouseModeListener implements View.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	MouseModeListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mouseMode) {
			activity.modeButton.setImageResource(DrawableId.mode_pan);
			activity.sendInputEvent(SystemClock.uptimeMillis(), 2, 0);
		}
		else {
			activity.modeButton.setImageResource(DrawableId.mode_mouse);
			activity.sendInputEvent(SystemClock.uptimeMillis(), 2, 1);
		}
		
		activity.mouseMode = !activity.mouseMode;
	}

}
