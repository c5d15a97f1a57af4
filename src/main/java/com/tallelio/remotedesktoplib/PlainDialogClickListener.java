/*
 * Dialog click handler with an empty onClick, so clicking any button runs no code of its own.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class PlainDialogClickListener implements DialogInterface.OnClickListener 
{
	
	private final VideoPlayerActivity activity;
	
	PlainDialogClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) { }
	
}
