package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes preferences with the custom result code 4 for the caller.
 */
final class PrefsResult4Listener
  implements View.OnClickListener
{
  final PreferencesActivity activity;

  PrefsResult4Listener(PreferencesActivity paramPreferencesActivity)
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
