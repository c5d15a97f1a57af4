package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes help with the custom result code 2 for the caller.
 */
final class HelpResult2Listener
  implements View.OnClickListener
{
  final HelpActivity activity;

  HelpResult2Listener(HelpActivity paramHelpActivity)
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
