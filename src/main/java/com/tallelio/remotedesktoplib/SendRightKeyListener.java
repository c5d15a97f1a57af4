package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a full tap of the right arrow, key 1875: a press (3) immediately followed by a release (4).
 */
final class SendRightKeyListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendRightKeyListener(VideoPlayerActivity paramVideoPlayerActivity)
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
