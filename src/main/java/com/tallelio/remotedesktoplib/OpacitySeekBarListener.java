/*
 * Applies the opacity seek bar to the selected control, storing the value and showing it at once.
 * The d-pad and the joysticks also change their extra views.
 */
package com.tallelio.remotedesktoplib;

import android.widget.SeekBar;

final class OpacitySeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VideoPlayerActivity activity;

  OpacitySeekBarListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Progress is taken as a percentage: 70 gives 0.7.
    float opacity = paramInt / 100.0F;
    this.activity.controlButtons.buttons[this.activity.selectedButton].opacity = opacity;
    this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(opacity);
    if (this.activity.selectedButton == 16)
    {
      // The d-pad's backing view is drawn at a third of the chosen opacity.
      this.activity.dpadBackView.setAlpha(opacity / 3.0F);
    }
    else if (this.activity.selectedButton == 17)
    {
      // For a joystick the thumb takes the full value and the base drops to a third, replacing the
      // alpha set just above.
      this.activity.joystickThumbView.setAlpha(opacity);
      this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(opacity / 3.0F);
    }
    else if (this.activity.selectedButton == 18)
    {
      this.activity.secondJoystickThumbView.setAlpha(opacity);
      this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(opacity / 3.0F);
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar paramSeekBar)
  {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar paramSeekBar)
  {
  }
}
