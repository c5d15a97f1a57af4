package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes preferences with result code 3, which tells the caller to open the Pro screen.
 */
final class PrefsBuyListener
  implements View.OnClickListener
{
  final PreferencesActivity activity;

  PrefsBuyListener(PreferencesActivity paramPreferencesActivity)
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
