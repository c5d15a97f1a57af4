/*
 * Receives the result of an account manager auth token request. When the result holds no launch
 * intent, it passes the token, together with the static PreferencesActivity.accountName, to
 * SetGoogleName on the static nativeClient. Any exception while fetching or reading the result,
 * cancellation included, shows a "Network Error." toast instead.
 */
package com.tallelio.remotedesktoplib;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

final class GoogleAuthCallback implements AccountManagerCallback {

    private GoogleAuthCallback(PreferencesActivity activity){
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    GoogleAuthCallback(PreferencesActivity activity, byte b) {
        this(activity);
    }

    public final void run(AccountManagerFuture f) {
        Bundle result;
        try {
            result = (Bundle)f.getResult();
            Intent launch = (Intent)result.get("intent");
            // Only a finished request carries the token; a launch intent is ignored
            if(launch == null) {
                String token = result.getString("authtoken");
                PreferencesActivity.nativeClient.SetGoogleName(PreferencesActivity.accountName, token);
            }
        }
        catch(Exception e) {
            Toast.makeText(activity, "Network Error.", Toast.LENGTH_LONG).show();
        }
    }

    final PreferencesActivity activity;


}
