/*
 * Dialog button handler that passes the text typed into the given field to the native client's
 * AddServer call.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddServerClickListener
    implements android.content.DialogInterface.OnClickListener
{

    AddServerClickListener(RemoteDesktopActivity remotedesktopactivity, EditText edittext)
    {
        super();
        owner = remotedesktopactivity;
        input = edittext;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The field is read at click time, so whatever text it holds then is sent, whichever
        // button was pressed.
        owner.nativeClient.AddServer(input.getText().toString());
    }

    final RemoteDesktopActivity owner;
    final EditText input;
}
