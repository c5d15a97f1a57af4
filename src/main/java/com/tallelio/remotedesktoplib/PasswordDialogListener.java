/*
 * Stores the typed password into connectionData through SetPw, then retries the connection. If
 * Connect returns false the activity closes.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;
import android.widget.EditText;

final class PasswordDialogListener implements DialogInterface.OnClickListener {
	
	private final VideoPlayerActivity activity;
	private final EditText input;

	PasswordDialogListener(VideoPlayerActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.nativeLib.SetPw(activity.connectionData, input.getText().toString());
		// The typed text reaches Connect only through connectionData.
		if (!activity.nativeLib.Connect(activity, activity.connectionData, activity.password, activity.fullVersion)) {
			activity.finish();
		}
	}

}
