package com.tallelio.remotedesktoplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * When the network changes and connects, reads the new local address and restarts the client on
 * it.
 */
final class NetworkChangeReceiver extends BroadcastReceiver
{

    NetworkChangeReceiver(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        String s = "android.net.conn.CONNECTIVITY_CHANGE";
        String s1 = intent.getAction();
        // Other broadcast actions are ignored.
        if(s.equals(s1))
        {
            s = "connectivity";
            ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService(s);
            if(connectivitymanager != null)
            {
                NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
                if(networkinfo != null)
                {
                    NetworkInfo.State state = NetworkInfo.State.CONNECTED;
                    // Only a connected active network triggers anything; while disconnected the
                    // running client is left alone.
                    if(state.equals(networkinfo.getState()))
                    {
                        byte[] s2 = RemoteDesktopActivity.findLocalAddress();
                        owner.localAddress = s2;
                        // With no local address found, the client keeps running.
                        if(owner.localAddress != null)
                        {
                            // The old client is stopped before reconnecting, so two sessions never
                            // run at once.
                            owner.stopClient();
                            byte[] s3 = owner.localAddress;
                            owner.startClient(s3);
                        }
                    }
                }
            }
        }
    }

    final RemoteDesktopActivity owner;
}
