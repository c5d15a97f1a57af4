/*
 * Closes the upgrade dialog when its continue button is clicked, reaching the dialog through the
 * fragment that created this listener.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class ContinueClickListener
  implements View.OnClickListener
{
  final UpgradeDialogFragment fragment;

  ContinueClickListener(UpgradeDialogFragment paramUpgradeDialogFragment)
  {
    this.fragment = paramUpgradeDialogFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.fragment.getDialog().dismiss();
  }
}
