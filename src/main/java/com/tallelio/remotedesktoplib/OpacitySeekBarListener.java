package com.tallelio.remotedesktoplib;

import android.widget.SeekBar;

/**
 * Applies the slider value (progress / 100) as the selected control's opacity.
 */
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
    float f = paramInt / 100.0F;
    this.activity.controlButtons.buttons[this.activity.selectedButton].opacity = f;
    this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(f);
    // Indices 16, 17 and 18 are the d-pad and the two joysticks in ControlButtons. Their extra
    // views get the full or one-third opacity.
    if (this.activity.selectedButton == 16)
    {
      this.activity.dpadBackView.setAlpha(f / 3.0F);
    }
    else if (this.activity.selectedButton == 17)
    {
      this.activity.joystickThumbView.setAlpha(f);
      this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(f / 3.0F);
    }
    else if (this.activity.selectedButton == 18)
    {
      this.activity.secondJoystickThumbView.setAlpha(f);
      this.activity.controlButtons.buttons[this.activity.selectedButton].imageButton.setAlpha(f / 3.0F);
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
