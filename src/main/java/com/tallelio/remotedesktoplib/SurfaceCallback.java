/*
 * Ties the video surface to the native library. On each valid size change it attaches the surface,
 * updates the video size, rebuilds console controls and sends the scaled config. On destroy it
 * detaches.
 */
package com.tallelio.remotedesktoplib;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

	private final VideoPlayerActivity activity;

	SurfaceCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A missing native library or a width or height of 16 or less is only reported as
		// INVALID_SIZE.
		if (activity.nativeLib != null && width > 16 && height > 16) {
            activity.nativeLib.AttachSurface(holder.getSurface(), width, height, activity.vrMode, activity.getDistanceScale(), activity.stretch);
            activity.setVideoSize(width, height);
            
            if (activity.isConsole) {
            	activity.rebuildControls();
            }
            
            VideoPlayerActivity.sendConfigChange(activity, activity.scaledWidth, activity.scaledHeight, activity.scaledDpi);
		}
		else {
			ErrorReporter.reportErrorCode(ErrorCode.INVALID_SIZE);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) { }

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		activity.nativeLib.DetachSurface();
	}

}
