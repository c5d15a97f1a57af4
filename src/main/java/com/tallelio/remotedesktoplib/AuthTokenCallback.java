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

    public final void run(AccountManagerFuture accountmanagerfuture)
    {
        try
        {
            Bundle bundle = (Bundle)accountmanagerfuture.getResult();
            // The token is stored as deviceId and passed as the second argument to SetGoogleName.
            String s = bundle.getString("authtoken");
            owner.deviceId = s;
            NativeLib nativelib = owner.nativeClient;
            String s1 = owner.googleAccountName;
            String s2 = owner.deviceId;
            nativelib.SetGoogleName(s1, s2);
        }
        catch(Exception exception)
        {
            // a failed token request is ignored
        }
    }

    final RemoteDesktopActivity owner;
}
