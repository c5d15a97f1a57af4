/*
 * Dialog fragment that inflates the upgrade layout and wires its two buttons. Upgrade calls the
 * host activity's upgrade(), and continue dismisses the dialog. Both listeners are created on each
 * view creation and hold this fragment to reach its activity and dialog.
 */
package com.tallelio.remotedesktoplib;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

public final class UpgradeDialogFragment extends DialogFragment
{
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View localView = paramLayoutInflater.inflate(LayoutId.vrfull, paramViewGroup);
    ((ImageButton)localView.findViewById(IdRes.upgradeButton)).setOnClickListener(new UpgradeClickListener(this));
    ((Button)localView.findViewById(IdRes.continueButton)).setOnClickListener(new ContinueClickListener(this));
    return localView;
  }
}
