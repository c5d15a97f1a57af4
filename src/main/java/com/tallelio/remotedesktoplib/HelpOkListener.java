package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes help with result -1 (Activity.RESULT_OK).
 */
final class HelpOkListener
  implements View.OnClickListener
{
  final HelpActivity activity;

  HelpOkListener(HelpActivity paramHelpActivity)
  {
    this.activity = paramHelpActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.setResult(-1);
    this.activity.finish();
  }
}
