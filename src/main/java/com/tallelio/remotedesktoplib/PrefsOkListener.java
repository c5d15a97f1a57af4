package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes preferences with result -1 (Activity.RESULT_OK).
 */
final class PrefsOkListener
  implements View.OnClickListener
{
  final PreferencesActivity activity;

  PrefsOkListener(PreferencesActivity paramPreferencesActivity)
  {
    this.activity = paramPreferencesActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
