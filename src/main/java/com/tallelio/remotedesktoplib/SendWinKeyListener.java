package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Sends a full tap of the Windows key, 1878: a press (3) immediately followed by a release (4).
 */
final class SendWinKeyListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendWinKeyListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1878);
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1878);
  }
}
