/*
 * Click handler for the keyboard button. It hides the soft keyboard from the surface window when
 * keyboardShown is true, otherwise it forces it open.
 */
package com.tallelio.remotedesktoplib;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Decides by keyboardShown, which KeyboardVisibilityListener keeps in step with layout height.
 */
final class SoftKeyboardToggleListener implements View.OnClickListener 
{
	private final VideoPlayerActivity activity;
	
	SoftKeyboardToggleListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.keyboardShown) {
			mgr.hideSoftInputFromWindow(activity.surfaceView.getWindowToken(), 0);
		}
		else {
			// Opening uses a toggle, so the result depends on the keyboard's real state, not on
			// keyboardShown.
			mgr.toggleSoftInputFromWindow(activity.surfaceView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
		}		
	}
}
