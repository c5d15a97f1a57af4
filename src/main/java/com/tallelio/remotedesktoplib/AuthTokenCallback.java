package com.tallelio.remotedesktoplib;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

/**
 * Receives the account auth token and hands it to the native client.
 */
final class AuthTokenCallback
    implements AccountManagerCallback
{

    private AuthTokenCallback(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    /**
     * The byte argument is never used.
     */
    AuthTokenCallback(RemoteDesktopActivity remotedesktopactivity, byte byte0)
    {
        this(remotedesktopactivity);
    }

    public final void run(AccountManagerFuture future)
    {
        try
        {
            Bundle bundle = (Bundle)future.getResult();
            // The token is stored as authToken and passed as the second argument to SetGoogleName.
            owner.authToken = bundle.getString("authtoken");
            owner.nativeClient.SetGoogleName(owner.googleAccountName, owner.authToken);
        }
        catch(Exception exception)
        {
            // a failed token request is ignored
        }
    }

    final RemoteDesktopActivity owner;
}
