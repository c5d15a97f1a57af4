/*
 * Click handler for server buttons that uses the clicked view's id as an index into the server
 * list. In console mode, entries of kind 2 prompt for a password using the entry's key bytes;
 * every other entry starts the video player.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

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
        int index = view.getId();
        // Ids at or past the list size are ignored.
        if(index < owner.serverList.size())
        {
            ListItem item = owner.serverList.get(index);
            if(!owner.consoleMode || item.kind != 2)
                owner.startVideoPlayer(index);
            else
                owner.askPassword(item.keyBytes);
        }
    }

    final RemoteDesktopActivity owner;
}
