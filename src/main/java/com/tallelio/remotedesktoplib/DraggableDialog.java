package com.tallelio.remotedesktoplib;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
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

  public DraggableDialog(VideoPlayerActivity activity, Context context, boolean anchorLeft)
  {
    super(context);
    this.activity = activity;
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // A true argument anchors it to the top left. Otherwise it is anchored to the top right, where
    // x counts from the right edge.
    params.gravity = anchorLeft ? Gravity.TOP | Gravity.LEFT : Gravity.TOP | Gravity.RIGHT;
    params.x = 20;
    params.y = 20;
    getWindow().setAttributes(params);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getActionMasked())
    {
    // On down, this records where the finger sits relative to the window origin. For
    // example, raw x 300 with window x 20 gives an offset of 280.
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
      WindowManager.LayoutParams downParams = getWindow().getAttributes();
      // A right-anchored window's x is first turned into its distance from the left edge.
      if (downParams.gravity == (Gravity.TOP | Gravity.RIGHT))
        downParams.x = this.activity.viewWidth - getWindow().getDecorView().getWidth() - downParams.x;
      downParams.gravity = Gravity.TOP | Gravity.LEFT;
      getWindow().setAttributes(downParams);
      this.dragOffsetX = ((int)event.getRawX() - downParams.x);
      this.dragOffsetY = ((int)event.getRawY() - downParams.y);
      break;
    // On move, the window is placed so that the finger keeps that offset. With the example above,
    // raw x 350 puts the window at x 70.
    case MotionEvent.ACTION_MOVE:
      Window window = getWindow();
      WindowManager.LayoutParams moveParams = window.getAttributes();
      moveParams.gravity = Gravity.TOP | Gravity.LEFT;
      moveParams.x = ((int)event.getRawX() - this.dragOffsetX);
      moveParams.y = ((int)event.getRawY() - this.dragOffsetY);
      window.setAttributes(moveParams);
      break;
    default:
      break;
    }
    // The event is still passed on so the dialog keeps its default touch handling.
    return super.onTouchEvent(event);
  }
}
