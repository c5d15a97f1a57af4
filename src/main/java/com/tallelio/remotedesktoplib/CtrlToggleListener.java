/*
 * Latching toggle for code 1877. Each click flips ctrlPressed, sending a press (3) when it was off
 * and a release (4) when it was on, and the icon shows the new state.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class CtrlToggleListener implements View.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	CtrlToggleListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// ctrlPressed holds the latch state, and the icon follows it.
		if (activity.ctrlPressed) {
			activity.ctrlButton.setImageResource(DrawableId.ctrl);
			activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1877);
		}
		else {
			activity.ctrlButton.setImageResource(DrawableId.ctrl_pressed);			
			activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1877);
		}
		

		activity.ctrlPressed = !activity.ctrlPressed;
	}

}
