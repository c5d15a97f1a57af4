package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes help with result code 2, which tells the caller to open the settings.
 */
final class HelpSettingsListener
  implements View.OnClickListener
{
  final HelpActivity activity;

  HelpSettingsListener(HelpActivity paramHelpActivity)
  {
    this.activity = paramHelpActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(2);
    this.activity.finish();
  }
}
