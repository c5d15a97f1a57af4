/*
 * Button listener that ends the preferences screen, handing RESULT_OK to the activity that started
 * it for a result.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.view.View;

/**
 * Closes preferences with Activity.RESULT_OK.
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
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
