/*
 * Handles the three menu entries. Index 0 shows or hides the soft keyboard by keyboardShown, 1
 * enters edit mode, and 2 logs "back" and disconnects. Other indices do nothing.
 */
package com.tallelio.remotedesktoplib;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.flurry.android.FlurryAgent;

final class MenuDialogListener implements DialogInterface.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	MenuDialogListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) { // keyboard
			InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (activity.keyboardShown) {
				mgr.hideSoftInputFromWindow(activity.surfaceView.getWindowToken(), 0);
			}
			else {
				// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
				mgr.toggleSoftInputFromWindow(activity.surfaceView.getWindowToken(), InputMethodManager.SHOW_FORCED, 0);
			}
		}
		else if (which == 1) { // settings
			VideoPlayerActivity.enterEditMode(activity);
		}
		else if (which == 2) { // disconnect
			FlurryAgent.logEvent("back");
			activity.nativeLib.Disconnect();
		}
	}

}
