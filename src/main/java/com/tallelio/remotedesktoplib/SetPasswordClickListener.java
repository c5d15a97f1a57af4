/*
 * Dialog button handler that sends the typed password to the native client for the server key it
 * was built with.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;
import android.widget.EditText;

final class SetPasswordClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SetPasswordClickListener(RemoteDesktopActivity remotedesktopactivity, byte key[], EditText edittext)
    {
        super();
        owner = remotedesktopactivity;
        this.key = key;
        input = edittext;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The key array is the one passed at construction, and the field is read only when the
        // button is clicked.
        owner.nativeClient.SetPw(key, input.getText().toString());
    }

    final EditText input;
    final byte key[];
    final RemoteDesktopActivity owner;
}
