/*
 * Handles the connection to the in-app billing service and checks whether this package already
 * owns an in-app purchase with a valid signature. A verified purchase posts unlockPro to the UI
 * thread. Otherwise the activity's adRequested flag is set, and either an upgrade dialog (VR mode)
 * or the buy button is shown. Query failures are reported as BILLING_QUERY_FAILED, and a lost
 * connection clears the activity's service reference.
 */
package com.tallelio.remotedesktoplib;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

final class BillingServiceConnection
    implements ServiceConnection
{

    BillingServiceConnection(RemoteDesktopActivity remotedesktopactivity)
    {
        super();
        owner = remotedesktopactivity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        owner.billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(ibinder);
        String s = owner.getPackageName();
        try
        {
            // This uses API version 3 with item type inapp. Any nonzero result means billing is
            // unsupported, which is only logged as an analytics event and ends the check.
            int i = owner.billingService.isBillingSupported(3, s, "inapp");
            if(i != 0)
                FlurryAgent.logEvent("bnsup");
            else
            {
                Bundle bundle = owner.billingService.getPurchases(3, s, "inapp", null);
                // A nonzero response code from the purchases bundle is reported and ends the
                // check, so no prompt is shown.
                i = RemoteDesktopActivity.parseResponseCode(bundle);
                if(i != 0)
                    ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                else
                if(bundle.containsKey("INAPP_PURCHASE_ITEM_LIST") && bundle.containsKey("INAPP_PURCHASE_DATA_LIST") && bundle.containsKey("INAPP_DATA_SIGNATURE_LIST"))
                {
                    ArrayList arraylist = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList arraylist1 = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The data and signature lists are read in step by index. A null data list
                    // counts as empty, which skips the loop and goes straight to the upgrade path.
                    for(int j = 0; j < (arraylist != null ? arraylist.size() : 0); j++)
                    {
                        // Entries without a signature at the same index are skipped. For example,
                        // 3 data entries with 2 signatures leave index 2 unchecked.
                        if(j >= (arraylist1 != null ? arraylist1.size() : 0))
                            continue;
                        String s1 = (String)arraylist.get(j);
                        String s2 = (String)arraylist1.get(j);
                        // Each purchase string is checked against its signature with the
                        // activity's public key, and the first one that verifies ends the scan.
                        if(!SignatureVerifier.verify(RemoteDesktopActivity.getPublicKey(owner), s1, s2))
                            continue;
                        // The return skips the upgrade prompt below, so it appears only when
                        // nothing verified.
                        owner.runOnUiThread(new BillingSuccessRunnable(this));
                        return;
                    }

                    // Reached when no purchase verified, including when the lists are empty.
                    owner.adRequested = true;
                    if(owner.vrMode)
                    {
                        FragmentManager fragmentmanager = owner.getFragmentManager();
                        // Any fragment already shown under this tag is removed first, so the new
                        // upgrade dialog takes its place.
                        Fragment fragment = fragmentmanager.findFragmentByTag("fragment_edit_name");
                        if(fragment != null)
                            fragmentmanager.beginTransaction().remove(fragment).commit();
                        owner.busyDialog = new UpgradeDialogFragment();
                        owner.busyDialog.show(fragmentmanager, "fragment_edit_name");
                    } else
                    {
                        // 0 is View.VISIBLE.
                        owner.buyButton.setVisibility(0);
                    }
                } else
                {
                    ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                }
            }
        }
        catch(RemoteException remoteexception)
        {
            // A failing remote call at any step is reported the same way as a bad response code.
            ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Drops the service held by the activity once the binding is lost.
        owner.billingService = null;
    }

    final RemoteDesktopActivity owner;
}
