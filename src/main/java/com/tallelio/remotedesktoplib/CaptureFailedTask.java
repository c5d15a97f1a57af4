package com.tallelio.remotedesktoplib;

/**
 * Disconnects natively first, then tells the user that screen capture failed.
 */
final class CaptureFailedTask implements Runnable {
	
	private final VideoPlayerActivity activity;

	CaptureFailedTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.nativeLib.Disconnect();
		VideoPlayerActivity.showCaptureFailedDialog(activity);
	}
}
