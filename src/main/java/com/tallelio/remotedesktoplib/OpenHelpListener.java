/*
 * Click handler that opens HelpActivity for a result, with request code 4.
 */
package com.tallelio.remotedesktoplib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setClassName(owner, HelpActivity.class.getName());
        Bundle bundle = new Bundle();
        // Extra "a" tells the help screen whether to show its buy button. It is true only when Pro
        // is not purchased and adRequested is set; for example, proPurchased false with
        // adRequested true gives true.
        bundle.putBoolean("a", !owner.proPurchased && owner.adRequested);
        intent.putExtras(bundle);
        owner.startActivityForResult(intent, 4);
    }

    final RemoteDesktopActivity owner;
}
