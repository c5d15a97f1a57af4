package com.tallelio.remotedesktoplib;

import android.widget.SeekBar;

/**
 * Resizes the selected control from the slider and keeps its centre fixed.
 */
final class ScaleSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final VideoPlayerActivity activity;

  ScaleSeekBarListener(VideoPlayerActivity paramVideoPlayerActivity)
  {
    this.activity = paramVideoPlayerActivity;
  }

  @Override
  public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Size is a fraction of the longer screen side, with a floor of 0.05. On 1920×1080, progress
    // 192 gives 0.1.
    float f1 = (float)paramInt / (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight);
    if (f1 < 0.05D)
      f1 = 0.05F;
    ControlButton localControlButton1 = this.activity.controlButtons.buttons[this.activity.selectedButton];
    // Moves left by half the size change so the horizontal centre stays put.
    localControlButton1.left += this.activity.controlButtons.buttons[this.activity.selectedButton].size / 2.0F - f1 / 2.0F;
    // Top is worked in pixels, keeping the vertical centre. It is clamped so the whole button fits
    // in screenHeight, then stored back as a fraction.
    float f2 = this.activity.controlButtons.buttons[this.activity.selectedButton].top * this.activity.viewHeight + (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * this.activity.controlButtons.buttons[this.activity.selectedButton].size / 2.0F - f1 * (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) / 2.0F;
    if (f2 < 0.0F)
      f2 = 0.0F;
    else if (f2 + (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * f1 > this.activity.viewHeight)
      f2 = this.activity.viewHeight - (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * f1;
    ControlButton localControlButton2 = this.activity.controlButtons.buttons[this.activity.selectedButton];
    localControlButton2.top = (f2 / this.activity.viewHeight);
    this.activity.controlButtons.buttons[this.activity.selectedButton].size = f1;
    this.activity.rebuildControls();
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
