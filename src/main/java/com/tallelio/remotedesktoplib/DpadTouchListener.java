/*
 * Turns touches on the d-pad into press and release events for four directions, or drags the
 * control in edit mode. The finger's offset from the control's centre picks at most one horizontal
 * and one vertical direction. States stored on the activity let it send only changes and keep a
 * direction held until the finger crosses back over the centre. The image is nudged toward the
 * pressed direction as feedback.
 */
package com.tallelio.remotedesktoplib;

import android.view.MotionEvent;
import android.view.View;

final class DpadTouchListener
  implements View.OnTouchListener
{
  final VideoPlayerActivity activity;
  final ControlButton button;
  final int size;

  DpadTouchListener(VideoPlayerActivity activity, ControlButton button, int size)
  {
    this.activity = activity;
    this.button = button;
    this.size = size;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction() & MotionEvent.ACTION_MASK;
    boolean handled;
    if (this.activity.editMode)
    {
      // In edit mode the touch moves the control instead of sending input. Returning false leaves
      // the event unconsumed.
      VideoPlayerActivity.dragControl(this.activity, view, action, (int)event.getRawX(), (int)event.getRawY(), this.button);
      handled = false;
    }
    else
    {
      // Direction states: 3 = pressed, 4 = released
      float offsetY = 0.0F;
      float offsetX;
      int leftState;
      int upState;
      int rightState;
      int downState;
      // For example, a 120 px d-pad shifts its image 6 px toward each pressed direction.
      float pressOffset = this.size / 20.0F;
      // Up and cancel release every direction. Any other action re-evaluates all
      // four from the finger position.
      if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
      {
        float x = event.getX() - this.size / 2;
        float y = event.getY() - this.size / 2;
        // A 120 px d-pad gives a dead zone of 20 px on each side of the centre.
        float deadZone = this.size / 6;
        // Hysteresis: starting a right press needs x above the dead zone, but a right press
        // already held stays while x is merely positive. With a 120 px d-pad, x = 10 keeps right
        // held but does not start it.
        if ((x > deadZone) || ((x > 0.0F) && (this.activity.dpadStateRight == 3)))
        {
          offsetX = pressOffset;
          leftState = 4;
          rightState = 3;
        }
        else if ((x < -deadZone) || ((x < 0.0F) && (this.activity.dpadStateLeft == 3)))
        {
          offsetX = -pressOffset;
          leftState = 3;
          rightState = 4;
        }
        else
        {
          offsetX = 0.0F;
          leftState = 4;
          rightState = 4;
        }
        // Screen y grows downward, so positive y is down.
        if ((y > deadZone) || ((y > 0.0F) && (this.activity.dpadStateDown == 3)))
        {
          offsetY = pressOffset;
          upState = 4;
          downState = 3;
        }
        else if ((y < -deadZone) || ((y < 0.0F) && (this.activity.dpadStateUp == 3)))
        {
          offsetY = -pressOffset;
          upState = 3;
          downState = 4;
        }
        else
        {
          // offsetY keeps its initial 0 here.
          upState = 4;
          downState = 4;
        }
      }
      else
      {
        offsetX = 0.0F;
        leftState = 4;
        upState = 4;
        rightState = 4;
        downState = 4;
      }
      // Events go out only for directions whose state changed, so a finger held still sends
      // nothing.
      if (upState != this.activity.dpadStateUp) {
        this.activity.sendInputEvent(event.getEventTime(), upState, 57352);
      }
      if (downState != this.activity.dpadStateDown) {
        this.activity.sendInputEvent(event.getEventTime(), downState, 57353);
      }
      if (leftState != this.activity.dpadStateLeft) {
        this.activity.sendInputEvent(event.getEventTime(), leftState, 57354);
      }
      if (rightState != this.activity.dpadStateRight) {
        this.activity.sendInputEvent(event.getEventTime(), rightState, 57355);
      }
      // dpadStateUp tracks negative y, Down positive y, Left negative x and Right positive x.
      this.activity.dpadStateUp = upState;
      this.activity.dpadStateDown = downState;
      this.activity.dpadStateLeft = leftState;
      this.activity.dpadStateRight = rightState;
      // Translation is reset to 0 on release, since all offsets are 0 then.
      view.setTranslationX(offsetX);
      view.setTranslationY(offsetY);
      // Consuming the event keeps the move and up events of this gesture coming to this listener.
      handled = true;
    }
    return handled;
  }
}
