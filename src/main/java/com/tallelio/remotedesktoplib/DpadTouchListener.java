package com.tallelio.remotedesktoplib;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for the d-pad control. It turns the finger position into four direction states and
 * sends an input event only when one of them changes.
 */
final class DpadTouchListener
  implements View.OnTouchListener
{
  final VideoPlayerActivity activity;
  final ControlButton button;
  final int size;

  DpadTouchListener(VideoPlayerActivity paramVideoPlayerActivity, ControlButton paramControlButton, int paramInt)
  {
    this.activity = paramVideoPlayerActivity;
    this.button = paramControlButton;
    this.size = paramInt;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // The masked action is used only by the edit-mode path. The press/release test below reads the
    // raw action.
    int i = paramMotionEvent.getAction() & 0xFF;
    boolean bool;
    if (this.activity.editMode)
    {
      // In edit mode, touches go to the layout editor instead of being sent as input.
      VideoPlayerActivity.access$3000(this.activity, paramView, i, (int)paramMotionEvent.getRawX(), (int)paramMotionEvent.getRawY(), this.button);
      bool = false;
    }
    else
    {
      // Direction states: 3 = pressed, 4 = released
      float f1 = 0.0F;
      float f2;
      int i1;
      int i2;
      int j;
      int k;
      // Offset applied to the pad image while a direction is held. For example, size 200 gives a
      // 10 px offset.
      float f3 = this.size / 20.0F;
      // Actions 1 (up) and 3 (cancel) release every direction. Any other action re-evaluates all
      // four from the finger position.
      if (paramMotionEvent.getAction() != 1 && paramMotionEvent.getAction() != 3)
      {
        float f4 = paramMotionEvent.getX() - this.size / 2;
        float f5 = paramMotionEvent.getY() - this.size / 2;
        // Dead zone around the centre, using integer division. For example, size 200 gives 33 px.
        float f6 = this.size / 6;
        // A held direction stays held while the finger remains on its side of centre, even inside
        // the dead zone. This stops it flickering at the edge.
        if ((f4 > f6) || ((f4 > 0.0F) && (this.activity.dpadStateRight == 3)))
        {
          f2 = f3;
          i1 = 4;
          j = 3;
        }
        else if ((f4 < -f6) || ((f4 < 0.0F) && (this.activity.dpadStateLeft == 3)))
        {
          f2 = -f3;
          i1 = 3;
          j = 4;
        }
        else
        {
          f2 = 0.0F;
          i1 = 4;
          j = 4;
        }
        if ((f5 > f6) || ((f5 > 0.0F) && (this.activity.dpadStateDown == 3)))
        {
          f1 = f3;
          i2 = 4;
          k = 3;
        }
        else if ((f5 < -f6) || ((f5 < 0.0F) && (this.activity.dpadStateUp == 3)))
        {
          f1 = -f3;
          i2 = 3;
          k = 4;
        }
        else
        {
          i2 = 4;
          k = 4;
        }
      }
      else
      {
        f2 = 0.0F;
        i1 = 4;
        i2 = 4;
        j = 4;
        k = 4;
      }
      // Each comparison uses the previous state, so these sends must run before the fields are
      // updated below.
      if (i2 != this.activity.dpadStateUp) {
        this.activity.sendInputEvent(paramMotionEvent.getEventTime(), i2, 57352);
      }
      if (k != this.activity.dpadStateDown) {
        this.activity.sendInputEvent(paramMotionEvent.getEventTime(), k, 57353);
      }
      if (i1 != this.activity.dpadStateLeft) {
        this.activity.sendInputEvent(paramMotionEvent.getEventTime(), i1, 57354);
      }
      if (j != this.activity.dpadStateRight) {
        this.activity.sendInputEvent(paramMotionEvent.getEventTime(), j, 57355);
      }
      // dpadStateUp tracks negative y, Down positive y, Left negative x and Right positive x.
      this.activity.dpadStateUp = i2;
      this.activity.dpadStateDown = k;
      this.activity.dpadStateLeft = i1;
      this.activity.dpadStateRight = j;
      paramView.setTranslationX(f2);
      paramView.setTranslationY(f1);
      bool = true;
    }
    return bool;
  }
}
