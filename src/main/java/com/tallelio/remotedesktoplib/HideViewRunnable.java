/*
 * Runnable that sets the given text view to GONE, so it is hidden and takes no layout space.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;
import android.widget.TextView;

final class HideViewRunnable implements Runnable {
	private final VideoPlayerActivity activity;
	private final TextView view;
	
	HideViewRunnable(VideoPlayerActivity activity, TextView view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void run() {
		view.setVisibility(View.GONE);
	}
	
}
