package com.tallelio.remotedesktoplib;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that the user can drag around by touch. It opens near the top, offset 20 px from the left
 * or right screen edge.
 */
final class DraggableDialog extends Dialog
{
  private int dragOffsetX;
  private int dragOffsetY;
  final VideoPlayerActivity activity;

  public DraggableDialog(VideoPlayerActivity paramVideoPlayerActivity, Context paramContext, boolean paramBoolean)
  {
    super(paramContext);
    this.activity = paramVideoPlayerActivity;
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // A true argument anchors it to the left (gravity 51). Otherwise it is anchored to the right
    // (gravity 53), where x counts from the right edge.
    localLayoutParams.gravity = paramBoolean ? 51 : 53;
    localLayoutParams.x = 20;
    localLayoutParams.y = 20;
    getWindow().setAttributes(localLayoutParams);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getActionMasked())
    {
    // On down (0 or 5), this records where the finger sits relative to the window origin. For
    // example, raw x 300 with window x 20 gives an offset of 280.
    case 0:
    case 5:
      WindowManager.LayoutParams localLayoutParams1 = getWindow().getAttributes();
      // A right-anchored window's x is first turned into its distance from the left edge.
      if (localLayoutParams1.gravity == 53)
        localLayoutParams1.x = this.activity.viewWidth - getWindow().getDecorView().getWidth() - localLayoutParams1.x;
      localLayoutParams1.gravity = 51;
      getWindow().setAttributes(localLayoutParams1);
      this.dragOffsetX = ((int)paramMotionEvent.getRawX() - localLayoutParams1.x);
      this.dragOffsetY = ((int)paramMotionEvent.getRawY() - localLayoutParams1.y);
      break;
    // On move, the window is placed so that the finger keeps that offset. With the example above,
    // raw x 350 puts the window at x 70.
    case 2:
      Window localWindow = getWindow();
      WindowManager.LayoutParams localLayoutParams2 = localWindow.getAttributes();
      localLayoutParams2.gravity = 51;
      localLayoutParams2.x = ((int)paramMotionEvent.getRawX() - this.dragOffsetX);
      localLayoutParams2.y = ((int)paramMotionEvent.getRawY() - this.dragOffsetY);
      localWindow.setAttributes(localLayoutParams2);
      break;
    default:
      break;
    }
    // The event is still passed on so the dialog keeps its default touch handling.
    return super.onTouchEvent(paramMotionEvent);
  }
}
