package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Sends the key bytes captured when the dialog was built, together with the typed text, to the
 * native client.
 */
final class SetPasswordClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SetPasswordClickListener(RemoteDesktopActivity remotedesktopactivity, byte abyte0[], EditText edittext)
    {
        super();
        owner = remotedesktopactivity;
        password = abyte0;
        input = edittext;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s = input.getText().toString();
        // The typed text is passed as the second argument exactly as entered, including when it is
        // empty.
        owner.nativeClient.SetPw(password, s);
    }

    final EditText input;
    final byte password[];
    final RemoteDesktopActivity owner;
}
