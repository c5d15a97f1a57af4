package com.tallelio.remotedesktoplib;

import android.os.SystemClock;
import android.view.View;

/**
 * Latching modifier for key 1879. Each click alternates between press and release and swaps the
 * icon to match.
 */
final class ToggleModifierListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;

  ToggleModifierListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    // altPressed is true while 1879 is held, so a click releases it. The flag flips only after
    // the event is sent.
    if (this.activity.altPressed)
    {
      this.activity.altButton.setImageResource(DrawableId.alt);
      this.activity.sendInputEvent(SystemClock.uptimeMillis(), 4, 1879);
    }
    else
    {
      this.activity.altButton.setImageResource(DrawableId.alt_pressed);
      this.activity.sendInputEvent(SystemClock.uptimeMillis(), 3, 1879);
    }
    this.activity.altPressed = !this.activity.altPressed;
  }
}
