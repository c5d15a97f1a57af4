/*
 * Refreshes the server list, then picks which view to show from the mode it was built with.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class UpdateViewRunnable
    implements Runnable
{

    UpdateViewRunnable(RemoteDesktopActivity remotedesktopactivity, int i)
    {
        super();
        owner = remotedesktopactivity;
        mode = i;
    }

    public final void run()
    {
        owner.refreshServers();
        // In mode 0 with no servers, the scrolling list is swapped for the search view.
        if(mode == 0 && owner.serverList.isEmpty())
        {
            owner.searchView.setVisibility(View.VISIBLE);
            owner.serverScroll.setVisibility(View.GONE);
        }
        // Mode 1 with no servers shows the message. Every other case, including mode 0 with an
        // empty list, shows the server buttons.
        if(mode == 1 && owner.serverList.isEmpty())
            owner.showNoServersMessage();
        else
            owner.showServerButtons();
    }

    final int mode;
    final RemoteDesktopActivity owner;
}
