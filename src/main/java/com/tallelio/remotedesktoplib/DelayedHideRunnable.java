/*
 * When run, and only if the activity still reports it is connected, passes CONNECTED_ACTION to the
 * activity. Otherwise it does nothing.
 */
package com.tallelio.remotedesktoplib;

final class DelayedHideRunnable
  implements Runnable
{
  final VideoPlayerActivity activity;

  DelayedHideRunnable(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void run()
  {
    if (this.activity.connected)
      VideoPlayerActivity.access$2600(this.activity, ActivityCodes.CONNECTED_ACTION);
  }
}
