/*
 * Sends one tap of key 9, ASCII tab, as a press (3) then a release (4) with the current uptime, so
 * the remote side gets a complete keystroke.
 */
package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

final class SendTabListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  SendTabListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 9);
    this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 9);
  }
}
