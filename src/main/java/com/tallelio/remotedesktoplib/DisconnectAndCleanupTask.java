package com.tallelio.remotedesktoplib;

/**
 * Disconnects natively first, then runs the activity's cleanup.
 */
final class DisconnectAndCleanupTask implements Runnable {
	
	private final VideoPlayerActivity activity;

	DisconnectAndCleanupTask(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.nativeLib.Disconnect();
		VideoPlayerActivity.access$100(activity);
	}
}
