/*
 * Broadcast receiver that restarts the native client when connectivity changes to a connected
 * network. It looks up the local address, stores it on the activity, and, if one was found, stops
 * the client and starts it again with that address. Any other broadcast, a missing service, no
 * active network or a state other than connected leaves everything unchanged.
 */
package com.tallelio.remotedesktoplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver
{

    NetworkChangeReceiver(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null)
            {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo != null)
                {
                    if(NetworkInfo.State.CONNECTED.equals(networkInfo.getState()))
                    {
                        // The stored address is replaced even by null, so a failed lookup clears
                        // the previous one.
                        owner.localAddress = RemoteDesktopActivity.findLocalAddress();
                        if(owner.localAddress != null)
                        {
                            // Stop comes before start so the client comes back using the new
                            // address.
                            owner.stopClient();
                            owner.startClient(owner.localAddress);
                        }
                    }
                }
            }
        }
    }

    final RemoteDesktopActivity owner;
}
