package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the help page, which tells how to connect over USB tethering, for a result with request
 * code 4, as OpenHelpListener does.
 */
final class UsbHelpClickListener
    implements android.view.View.OnClickListener
{

    UsbHelpClickListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(0x80000);
        intent.setClassName(owner, HelpActivity.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("a", !owner.proPurchased && owner.adRequested);
        intent.putExtras(bundle);
        owner.startActivityForResult(intent, 4);
    }

    final RemoteDesktopActivity owner;
}
