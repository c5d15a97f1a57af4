package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens HelpActivity for a result; HelpActivity reads extra "a" to show or hide its buy button.
 */
final class OpenHelpListener
    implements android.view.View.OnClickListener
{

    OpenHelpListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(0x80000);
        String s = HelpActivity.class.getName();
        intent.setClassName(owner, s);
        Bundle bundle = new Bundle();
        boolean flag;
        // True only when pro is not purchased and an ad was requested.
        if(!owner.proPurchased && owner.adRequested)
            flag = true;
        else
            flag = false;
        bundle.putBoolean("a", flag);
        intent.putExtras(bundle);
        // The result comes back to the owner's onActivityResult with request code 4.
        owner.startActivityForResult(intent, 4);
    }

    final RemoteDesktopActivity owner;
}
