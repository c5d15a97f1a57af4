/*
 * Sends one tap of key 27, ASCII escape, as a press (3) then a release (4) with the current
 * uptime, so the remote side gets a complete keystroke.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class SendEscapeListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendEscapeListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 27);
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 27);
  }
}
