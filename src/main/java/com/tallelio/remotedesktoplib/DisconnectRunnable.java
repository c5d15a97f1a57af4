/*
 * Runnable that calls nativeLib.Disconnect on the activity when run, with no logging.
 */
package com.tallelio.remotedesktoplib;

final class DisconnectRunnable implements Runnable {
	
	private final VideoPlayerActivity activity;

	DisconnectRunnable(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.nativeLib.Disconnect();
	}
}
