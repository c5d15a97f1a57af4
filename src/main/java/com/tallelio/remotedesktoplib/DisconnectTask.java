/*
 * Handles the end of a session. It logs the event and, only while the activity still counts as
 * connected, passes an exit code to access$2600: NORMAL_EXIT when built with connected true,
 * CONNECTION_LOST otherwise.
 */
package com.tallelio.remotedesktoplib;

import com.flurry.android.FlurryAgent;

final class DisconnectTask implements Runnable {

	private final VideoPlayerActivity activity;
	private final boolean connected;

	DisconnectTask(VideoPlayerActivity activity, boolean connected) {
		this.activity = activity;
		this.connected = connected;
	}

	@Override
	public final void run() {
		FlurryAgent.logEvent("disconnected");
		if (activity.connected) {
			VideoPlayerActivity.access$2600(activity, connected ? ActivityCodes.NORMAL_EXIT : ActivityCodes.CONNECTION_LOST);
		}
		// Cleared afterwards, so a second run skips the exit call.
		activity.connected = false;
	}
}
