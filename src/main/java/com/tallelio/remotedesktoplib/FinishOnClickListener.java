/*
 * Closes the activity when any button of the dialog is clicked, since the button index is ignored.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	private final VideoPlayerActivity activity;

	FinishOnClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
