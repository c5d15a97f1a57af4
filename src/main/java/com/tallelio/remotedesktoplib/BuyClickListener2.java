/*
 * Handles a click on the upgrade button by asking the billing service for a buy intent for the
 * product id in R.string.pid and launching it with request code 5, whose result
 * ProUpgradeActivity.onActivityResult handles. Response 7 (item already owned) stores the Pro flag
 * only if a stored purchase verifies. Other codes and any exception report an error and close the
 * activity. A null billingService throws inside the try and is reported as "iapreq1".
 */
package com.tallelio.remotedesktoplib;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

final class BuyClickListener2 implements View.OnClickListener {
	BuyClickListener2(ProUpgradeActivity activity) {
    	this.activity = activity;
    }
    public final void onClick(View v) {
    	FlurryAgent.logEvent("buy");
               try {
	            Bundle rBundle = activity.billingService.getBuyIntent(3, activity.getPackageName(),
	            (String) activity.getResources().getText(R.string.pid), "inapp", null);
	            int response = RemoteDesktopActivity.parseResponseCode(rBundle);
				if (response == 0) 
				{
		              final PendingIntent pendingIntent = (PendingIntent) rBundle.getParcelable("BUY_INTENT");
		              Intent rIntent = new Intent();
		              // Request code 5 must match the check in onActivityResult; the three zeros
		              // are the flag mask, flag values and extra flags.
		              activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 5, rIntent, 
		                		  new Integer(0), new Integer(0), new Integer(0));
				} else if (response == 7)
				{
					// Item already owned
					if (hasVerifiedPurchase()) {
						activity.saveProFlag();
					} else {
						ErrorReporter.reportError("iapreq0");
					}
					activity.finish();
				} else
				{
					ErrorReporter.reportError("iapreq0");
					activity.finish();
				}
	        } catch (Exception e) {
	        	ErrorReporter.reportError("iapreq1");
	        	activity.finish();
	        }
    }

    /**
     * Re-queries owned purchases and returns true at the first data and signature pair that
     * verifies; a nonzero response code, a missing list or no match gives false.
     */
    private boolean hasVerifiedPurchase() throws RemoteException {
        Bundle b = activity.billingService.getPurchases(3, activity.getPackageName(), "inapp", null);
        if (RemoteDesktopActivity.parseResponseCode(b) != 0) {
            return false;
        }
        ArrayList<String> purchaseDataList = b.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = b.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (purchaseDataList == null || signatureList == null) {
            return false;
        }
        for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); i++) {
            if (SignatureVerifier.verify(RemoteDesktopActivity.getPublicKey(activity),
                    purchaseDataList.get(i), signatureList.get(i))) {
                return true;
            }
        }
        return false;
    }

   private final ProUpgradeActivity activity;

}
