package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes preferences with the custom result code 3 for the caller.
 */
final class PrefsResult3Listener
  implements View.OnClickListener
{
  final PreferencesActivity activity;

  PrefsResult3Listener(PreferencesActivity paramPreferencesActivity)
  {
    this.activity = paramPreferencesActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(3);
    this.activity.finish();
  }
}
