package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.view.View;

/**
 * Opens ProActivity for a result; its result comes back to the owner's onActivityResult with
 * request code 3.
 */
final class BuyClickListener
    implements android.view.View.OnClickListener
{

    BuyClickListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClassName(owner, ProActivity.class.getName());
        owner.startActivityForResult(intent, 3);
    }

    final RemoteDesktopActivity owner;
}
