/*
 * Click handler that opens PreferencesActivity for a result, with request code 2.
 */
package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClassName(owner, PreferencesActivity.class.getName());
        Bundle bundle = new Bundle();
        // Extra "a" carries the same buy-button condition as the help screen: true only when Pro
        // is not purchased and adRequested is set; for example, proPurchased true gives false.
        bundle.putBoolean("a", !owner.proPurchased && owner.adRequested);
        intent.putExtras(bundle);
        owner.startActivityForResult(intent, 2);
    }

    final RemoteDesktopActivity owner;
}
