/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does when one of
 * its buttons is pressed.
 */
package com.tallelio.remotedesktoplib;

import android.content.DialogInterface;

final class NoOpDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    NoOpDialogListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {}

    final RemoteDesktopActivity owner;
}
