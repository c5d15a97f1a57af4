/*
 * Handles a pick from a list of controls. The chosen row maps through items to a button in
 * activity.controlButtons, which is made visible at 0.7 opacity and centered on the last touch
 * point. It is then clamped inside the view and added as a view of the matching kind.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class CenterItemDialogListener implements DialogInterface.OnClickListener {

private final VideoPlayerActivity activity;
	
	private final Integer[] items;
	
	CenterItemDialogListener(VideoPlayerActivity activity, Integer[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the dialog row index, and items turns it into an index into
		// controlButtons.buttons.
		int item = items[which];
		
		activity.controlButtons.buttons[item].visible = true;
		activity.controlButtons.buttons[item].opacity = 0.7f;
		
		// Positions are fractions of the view: touchX / viewWidth is the center, and subtracting
		// half the size gives the left edge. With touchX 950 of 1000 and size 0.2, left is 0.85;
		// 0.85 + 0.2 > 1, so it is clamped to 0.8.
		activity.controlButtons.buttons[item].left = ((float) activity.touchX / (float) activity.viewWidth) - (activity.controlButtons.buttons[item].size / 2.0f);
		if (activity.controlButtons.buttons[item].left < 0) {
			activity.controlButtons.buttons[item].left = 0;
		}
		else if (activity.controlButtons.buttons[item].left + activity.controlButtons.buttons[item].size > 1.0) {
			activity.controlButtons.buttons[item].left = (float) (1.0 - activity.controlButtons.buttons[item].size);
		}
		
		activity.controlButtons.buttons[item].top = ((float) activity.touchY / (float) activity.viewHeight) - (activity.controlButtons.buttons[item].size / 2.0f);
		if (activity.controlButtons.buttons[item].top < 0) {
			activity.controlButtons.buttons[item].top = 0;
		}
		else if (activity.controlButtons.buttons[item].top + activity.controlButtons.buttons[item].size > 1.0) {
			activity.controlButtons.buttons[item].top = (float) (1.0 - activity.controlButtons.buttons[item].size);
		}
		
		// Index 16 gets a d-pad view and 17 and 18 get joystick views. Any higher index is
		// positioned but gets no view.
		if (item < 16)
		{
			activity.addButtonView(activity.controlButtons.buttons[item]);
		}
		else if (item == 16)
		{
			activity.addDpadView(activity.controlButtons.buttons[item]);
		}
		else if (item <= 18)
		{
			activity.addJoystickView(activity.controlButtons.buttons[item]);
		}
		
	}

}
