/*
 * Resizes the selected control from the scale seek bar while keeping its centre in place. It then
 * stores the new fraction-based size and position and rebuilds the controls.
 */
package com.tallelio.remotedesktoplib;

import android.widget.SeekBar;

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
    // Progress is in pixels of the larger view dimension: 192 on a 1920 x 1080 view gives 0.1.
    float size = (float)paramInt / (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight);
    // Sizes below 0.05 are raised to 0.05, matching the layout reader's lower bound.
    if (size < 0.05D)
      size = 0.05F;
    // Moves left by half the size change to keep the horizontal centre. Growing from 0.1 to 0.2
    // shifts left by -0.05. Left is not clamped here.
    this.activity.controlButtons.buttons[this.activity.selectedButton].left += this.activity.controlButtons.buttons[this.activity.selectedButton].size / 2.0F - size / 2.0F;
    // Top is worked in pixels, keeping the vertical centre. It is clamped so the whole button fits
    // in viewHeight, then stored back as a fraction.
    float top = this.activity.controlButtons.buttons[this.activity.selectedButton].top * this.activity.viewHeight + (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * this.activity.controlButtons.buttons[this.activity.selectedButton].size / 2.0F - size * (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) / 2.0F;
    if (top < 0.0F)
      top = 0.0F;
    else if (top + (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * size > this.activity.viewHeight)
      top = this.activity.viewHeight - (this.activity.viewWidth > this.activity.viewHeight ? this.activity.viewWidth : this.activity.viewHeight) * size;
    // Size is stored after top because the top calculation above needs the old size.
    this.activity.controlButtons.buttons[this.activity.selectedButton].top = (top / this.activity.viewHeight);
    this.activity.controlButtons.buttons[this.activity.selectedButton].size = size;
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
