package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a full tap of key 1875: a press (3) immediately followed by a release (4).
 */
final class SendKey1875Listener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendKey1875Listener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1875);
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1875);
  }
}
