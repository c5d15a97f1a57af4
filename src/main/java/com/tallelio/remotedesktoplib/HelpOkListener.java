/*
 * Button listener that ends the help screen, handing RESULT_OK to the activity that started it for
 * a result.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.view.View;

/**
 * Closes help with Activity.RESULT_OK.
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
    this.activity.setResult(Activity.RESULT_OK);
    this.activity.finish();
  }
}
