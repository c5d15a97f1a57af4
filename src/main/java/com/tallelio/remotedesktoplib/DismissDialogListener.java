/*
 * Hides the control selected in the activity, rebuilds the on-screen controls, then closes the
 * dialog. The visibility flag is set before rebuildControls so the rebuild picks up the change.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class DismissDialogListener
  implements View.OnClickListener
{
  final VideoPlayerActivity activity;
  final DraggableDialog dialog;

  DismissDialogListener(VideoPlayerActivity paramVideoPlayerActivity, DraggableDialog paramDraggableDialog)
  {
    this.activity = paramVideoPlayerActivity;
    this.dialog = paramDraggableDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.controlButtons.buttons[this.activity.selectedButton].visible = false;
    this.activity.rebuildControls();
    this.dialog.dismiss();
  }
}
