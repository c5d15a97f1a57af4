package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes preferences with result code 4, which tells the caller to open help.
 */
final class PrefsHelpListener
  implements View.OnClickListener
{
  final PreferencesActivity activity;

  PrefsHelpListener(PreferencesActivity paramPreferencesActivity)
  {
    this.activity = paramPreferencesActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(4);
    this.activity.finish();
  }
}
