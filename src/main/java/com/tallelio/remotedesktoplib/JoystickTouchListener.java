/*
 * Turns touches on a joystick into stick positions sent to the native library, or drags the
 * control in edit mode. The finger's offset from the centre is clamped to half the control size,
 * scaled to the range -1 to 1 and multiplied by the sensitivity. The knob image is moved by the
 * same unscaled offset. One class serves both sticks, and isPrimary tells the native side which
 * one.
 */
package com.tallelio.remotedesktoplib;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class JoystickTouchListener
  implements View.OnTouchListener
{
  final VideoPlayerActivity activity;
  final ControlButton button;
  final boolean isPrimary;
  final ImageView knob;
  final float sensitivity;
  final int size;

  JoystickTouchListener(VideoPlayerActivity activity, ControlButton button, int size, float sensitivity, boolean isPrimary, ImageView knob)
  {
    this.activity = activity;
    this.button = button;
    this.size = size;
    this.sensitivity = sensitivity;
    this.isPrimary = isPrimary;
    this.knob = knob;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    boolean handled;
    if (this.activity.editMode)
    {
      // Edit mode moves the control, sends no stick event and leaves the event unconsumed.
      VideoPlayerActivity.dragControl(this.activity, view, action, (int)event.getRawX(), (int)event.getRawY(), this.button);
      handled = false;
    }
    else
    {
      float knobX;
      float knobY = 0.0F;
      float axisX;
      float axisY;
      if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
      {
        // Knob offset from the centre, clamped to half the control size
        knobX = event.getX() - this.size / 2;
        // size / 2 is integer division, so a 101 px control clamps at ±50.
        if (knobX < -this.size / 2)
          knobX = -this.size / 2;
        else if (knobX > this.size / 2)
          knobX = this.size / 2;
        knobY = event.getY() - this.size / 2;
        if (knobY < -this.size / 2)
          knobY = -this.size / 2;
        else if (knobY > this.size / 2)
          knobY = this.size / 2;
        // Example: size 200 and touch x 150 give knobX 50, normalised 0.5, and with sensitivity 1
        // an axis of 0.5.
        float normalizedX = knobX / (this.size / 2);
        axisX = this.sensitivity * normalizedX;
        // Y is negated so that up is positive. Touch y 50 on a 200 px control gives knobY -50 and
        // axisY 0.5.
        axisY = -knobY / (this.size / 2) * this.sensitivity;
      }
      else
      {
        // On release or cancel the knob recentres and a zero position is sent.
        knobX = 0.0F;
        axisY = 0.0F;
        axisX = 0.0F;
      }
      // The time is sent in ms since the activity's baseTime, truncated to int.
      int time = (int)(event.getEventTime() - this.activity.baseTime);
      // A position is sent for every non-edit touch event, including moves that leave it
      // unchanged.
      this.activity.nativeLib.SendJoystickEvent(time, this.isPrimary, axisX, axisY);
      // The knob moves by the clamped pixel offset, which sensitivity does not affect.
      this.knob.setTranslationX(knobX);
      this.knob.setTranslationY(knobY);
      handled = true;
    }
    return handled;
  }
}
