/*
 * Dialog button handler that logs a "back" event to Flurry and then asks the native library to
 * disconnect, whichever button index was clicked.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

final class DisconnectOnClickListener implements DialogInterface.OnClickListener {
	
	private final VideoPlayerActivity activity;

	DisconnectOnClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		FlurryAgent.logEvent("back");
		activity.nativeLib.Disconnect();
	}

}
