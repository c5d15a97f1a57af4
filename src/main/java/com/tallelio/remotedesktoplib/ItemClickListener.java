package com.tallelio.remotedesktoplib;

import android.view.View;

/**
 * Starts the player for the tapped server, or asks for a password for kind 2 entries in console
 * mode.
 */
final class ItemClickListener
    implements View.OnClickListener
{

    ItemClickListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(View view)
    {
        // the view id is the index into the server list
        int i = view.getId();
        // A view id past the end of the list does nothing.
        if(i < owner.serverList.size())
        {
            ListItem listitem = (ListItem)owner.serverList.get(i);
            // Outside console mode every kind starts the player directly.
            if(!owner.consoleMode || listitem.kind != 2)
                owner.startVideoPlayer(i);
            else
                owner.askPassword(listitem.keyBytes);
        }
    }

    final RemoteDesktopActivity owner;
}
