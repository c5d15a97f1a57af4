/*
 * Touch handler for an on-screen control. In edit mode it hands the raw touch to
 * VideoPlayerActivity.dragControl. Otherwise it turns down and up actions into input events sent
 * through sendInputEvent, with the view id choosing between a key and a trigger.
 */
package com.tallelio.remotedesktoplib;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

final class ControlButtonTouchListener implements View.OnTouchListener {

private final VideoPlayerActivity activity;
	
	private final ControlButton touchArea;
	
	ControlButtonTouchListener(VideoPlayerActivity activity, ControlButton touchArea) {
		this.activity = activity;
		this.touchArea = touchArea;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// for any finger.
		int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
    	
    	if (activity.editMode) {
    		// Raw coordinates are screen-relative, so they do not shift as the dragged view moves.
    		VideoPlayerActivity.dragControl(activity, v, actionCode, (int) event.getRawX(), (int) event.getRawY(), touchArea);
    	}
    	else {
    		int id = v.getId();
    		
        	// Ids below 14 index controlButtons.buttons and send that key as a press (3) and
        	// release (4).
        	if (id < 14) {
        		// Down covers the first and any later finger. Up also accepts ACTION_CANCEL, so a
        		// cancelled gesture still releases the key.
        		if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
        			activity.sendInputEvent(event.getEventTime(), 3, activity.controlButtons.buttons[id].keyCode);
        		}
        		else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_CANCEL) {
        			activity.sendInputEvent(event.getEventTime(), 4, activity.controlButtons.buttons[id].keyCode);
        		}
        	}
        	else {
        		// The left trigger (id 14) uses state 13 and the right trigger uses 14. The value sent
        		// is the float bits of 1.0 on down and 0.0 on up.
        		int state = 14;
        		// Any id other than 14, including ids above 15, is sent as state 14.
        		if (id == 14) {
        			state = 13;
        		}
        		
        		if (actionCode == MotionEvent.ACTION_DOWN || actionCode == MotionEvent.ACTION_POINTER_DOWN) {
        			activity.sendInputEvent(event.getEventTime(), state, Float.floatToIntBits(1));
        		}
        		else if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP || actionCode == MotionEvent.ACTION_CANCEL) {
        			activity.sendInputEvent(event.getEventTime(), state, Float.floatToIntBits(0));
        		}
        	}
    	}
    	// Returning false leaves the event unconsumed, so the view's own touch handling still
    	// runs.
    	return false;
	}

}
