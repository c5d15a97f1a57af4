package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes help with the custom result code 3 for the caller.
 */
final class HelpResult3Listener
  implements View.OnClickListener
{
  final HelpActivity activity;

  HelpResult3Listener(HelpActivity paramHelpActivity)
  {
    this.activity = paramHelpActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(3);
    this.activity.finish();
  }
}
