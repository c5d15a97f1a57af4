package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Closes help with result code 3, which tells the caller to open the Pro screen.
 */
final class HelpBuyListener
  implements View.OnClickListener
{
  final HelpActivity activity;

  HelpBuyListener(HelpActivity paramHelpActivity)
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
