/*
 * When run, shows the no-servers message only if the activity's server list is still empty at that
 * moment.
 */
package com.tallelio.remotedesktoplib;

final class ShowEmptyStateRunnable
    implements Runnable
{

    ShowEmptyStateRunnable(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void run()
    {
        if(owner.serverList.isEmpty())
            owner.showNoServersMessage();
    }

    final RemoteDesktopActivity owner;
}
