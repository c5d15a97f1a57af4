package com.tallelio.remotedesktoplib;

/**
 * Scans the server list and starts the player for the first ready (kind 1) entry, rescheduling
 * itself while none exists.
 */
final class PollPendingRunnable
    implements Runnable
{

    PollPendingRunnable(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void run()
    {
        boolean started = false;
        int i = 0;
        do
        {
            if(i >= owner.serverList.size())
                break;
            // The first kind 1 entry starts the player and ends the scan.
            if(owner.serverList.get(i).kind == 1)
            {
                owner.startVideoPlayer(i);
                started = true;
                break;
            }
            i++;
        } while(true);
        // keep polling every second until an entry of kind 1 shows up
        if(!started)
            RemoteDesktopActivity.uiHandler.postDelayed(this, 1000L);
    }

    final RemoteDesktopActivity owner;
}
