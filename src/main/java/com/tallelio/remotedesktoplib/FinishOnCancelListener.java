/*
 * Closes the activity when the dialog is cancelled, such as by the back button or a touch outside
 * it.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {

	private final VideoPlayerActivity activity;

	FinishOnCancelListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
