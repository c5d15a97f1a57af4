/*
 * On each message, whatever its content, reads the sign-in status from PreferencesActivity's
 * native client and shows a matching summary on the login preference. Statuses 0 and 1 include the
 * account name.
 */
package com.tallelio.remotedesktoplib;

import android.os.Handler;
import android.os.Message;

final class LoginStatusHandler extends Handler
{
  private LoginStatusHandler()
  {
  }

  LoginStatusHandler(byte paramByte)
  {
    this();
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    // Status 2, and any value other than 0, 1, 3 or 4, falls through to the failed summary.
    int status = PreferencesActivity.nativeClient.GetGoogleStatus();
    if (status == 0)
    {
      PreferencesActivity.loginPreference.setSummary("Logging In as " + PreferencesActivity.accountName);
    }
    else if (status == 1)
    {
      PreferencesActivity.loginPreference.setSummary("Logged In as " + PreferencesActivity.accountName);
    }
    else if (status == 3)
    {
      PreferencesActivity.loginPreference.setSummary("Status: Logging Out");
    }
    else if (status == 4)
    {
      PreferencesActivity.loginPreference.setSummary("Status: Logged Out");
    }
    else
    {
      PreferencesActivity.loginPreference.setSummary("Status: Logging Failed");
    }
  }
}
