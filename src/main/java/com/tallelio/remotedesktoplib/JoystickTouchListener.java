package com.tallelio.remotedesktoplib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Touch handler for one analog stick. Every touch sends the normalised stick position.
 */
final class JoystickTouchListener
  implements View.OnTouchListener
{
  final VideoPlayerActivity activity;
  final ControlButton button;
  final boolean isRight;
  final ImageView knob;
  final float sensitivity;
  final int size;

  JoystickTouchListener(VideoPlayerActivity paramVideoPlayerActivity, ControlButton paramControlButton, int paramInt, float paramFloat, boolean paramBoolean, ImageView paramImageView)
  {
    this.activity = paramVideoPlayerActivity;
    this.button = paramControlButton;
    this.size = paramInt;
    this.sensitivity = paramFloat;
    this.isRight = paramBoolean;
    this.knob = paramImageView;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    int i = paramMotionEvent.getAction() & 0xFF;
    boolean bool;
    if (this.activity.editMode)
    {
      VideoPlayerActivity.access$3000(this.activity, paramView, i, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY(), this.button);
      bool = false;
    }
    else
    {
      float f2;
      float f3 = 0.0F;
      float f4;
      float f5;
      if (paramMotionEvent.getAction() != 1 && paramMotionEvent.getAction() != 3)
      {
        // Knob offset from the centre, clamped to half the control size
        f2 = paramMotionEvent.getX() - this.size / 2;
        if (f2 < -this.size / 2)
          f2 = -this.size / 2;
        else if (f2 > this.size / 2)
          f2 = this.size / 2;
        f3 = paramMotionEvent.getY() - this.size / 2;
        if (f3 < -this.size / 2)
          f3 = -this.size / 2;
        else if (f3 > this.size / 2)
          f3 = this.size / 2;
        // This scales the offset to [-1, 1] and then by sensitivity. For size 200 and a touch at
        // (150, 50), x = 0.5·s and y = +0.5·s.
        float f6 = f2 / (this.size / 2);
        f4 = this.sensitivity * f6;
        // Y is negated so that dragging up gives a positive axis value.
        f5 = -f3 / (this.size / 2) * this.sensitivity;
      }
      else
      {
        // On release or cancel the knob recentres and a zero position is sent.
        f2 = 0.0F;
        f5 = 0.0F;
        f4 = 0.0F;
      }
      // The time is sent in ms since the activity's baseTime, truncated to int.
      int i1 = (int)(paramMotionEvent.getEventTime() - this.activity.baseTime);
      this.activity.nativeLib.SendJoystickEvent(i1, this.isRight, f4, f5);
      this.knob.setTranslationX(f2);
      this.knob.setTranslationY(f3);
      bool = true;
    }
    return bool;
  }
}
