package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a full tap of the left arrow, key 1874: a press (3) immediately followed by a release (4).
 */
final class SendLeftKeyListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendLeftKeyListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1874);
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1874);
  }
}
