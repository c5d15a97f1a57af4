/*
 * Runs on each layout pass. It detects the soft keyboard from how much of the root view is covered
 * and swaps the keyboard icon and the Ctrl and Alt buttons to match. It then resizes the video
 * surface to the visible height minus the menu bar when that is shown.
 */
package com.tallelio.remotedesktoplib;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	private final VideoPlayerActivity activity;
	
	KeyboardVisibilityListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		Rect r = new Rect();
		activity.videoOverlay.getWindowVisibleDisplayFrame(r);
		// With top at 0 the frame height includes the status bar, so only space lost at the bottom
		// counts.
		r.top = 0;
		int heightDiff = activity.videoOverlay.getRootView().getHeight() - r.height();
		// Covering more than a quarter counts as shown: on a 2000 px root, a 600 px gap passes the
		// 500 px limit.
		if (heightDiff > activity.videoOverlay.getRootView().getHeight()/4) {
			activity.keyboardShown = true;
			activity.keyboardButton.setImageResource(DrawableId.keyboard_hide);
			activity.ctrlButton.setVisibility(View.VISIBLE);
			activity.altButton.setVisibility(View.VISIBLE);
		}
		else {
			activity.keyboardShown = false;
			activity.keyboardButton.setImageResource(DrawableId.keyboard_show);
			activity.ctrlButton.setVisibility(View.GONE);
			activity.altButton.setVisibility(View.GONE);
		}
		
		ViewGroup.LayoutParams surfaceViewLayout = activity.surfaceView.getLayoutParams();
		// Zero heights mean layout is not finished, so resizing waits for a later pass.
		if (r.height() > 0 && activity.menuBar.getHeight() > 0) {
			int videoHeight = r.height();
			if (activity.menuBar.getVisibility() == View.VISIBLE) {
				videoHeight -= activity.menuBar.getHeight();
			}
			
			if (videoHeight != surfaceViewLayout.height) {
				surfaceViewLayout.height = videoHeight;
				// Below protocol 11 the new height is stored in the params but not applied.
				if (activity.protocolVersion >= 11) {
					activity.surfaceView.setLayoutParams(surfaceViewLayout);
				}
			}
		}
	}

}
