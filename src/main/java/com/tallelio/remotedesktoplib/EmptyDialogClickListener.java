/*
 * Dialog click handler whose onClick does nothing, for buttons that need a listener but no action
 * of their own.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	
	private final VideoPlayerActivity activity;
	
	EmptyDialogClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) { }

}
