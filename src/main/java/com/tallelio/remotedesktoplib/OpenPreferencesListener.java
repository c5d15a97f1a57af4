package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens PreferencesActivity for a result, passing whether the buy option applies.
 */
final class OpenPreferencesListener
    implements android.view.View.OnClickListener
{

    OpenPreferencesListener(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        // 0x80000 is the intent flag that clears this activity from the task when the task is
        // reset.
        intent.addFlags(0x80000);
        String s = PreferencesActivity.class.getName();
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
        // The result comes back to the owner's onActivityResult with request code 2.
        owner.startActivityForResult(intent, 2);
    }

    final RemoteDesktopActivity owner;
}
