/*
 * Upgrade-button listener that calls upgrade() on the fragment's host activity. That activity must
 * implement UpgradeListener, or the cast throws ClassCastException.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class UpgradeClickListener
  implements View.OnClickListener
{
  final UpgradeDialogFragment fragment;

  UpgradeClickListener(UpgradeDialogFragment paramUpgradeDialogFragment)
  {
    this.fragment = paramUpgradeDialogFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    ((UpgradeListener)this.fragment.getActivity()).upgrade();
  }
}
