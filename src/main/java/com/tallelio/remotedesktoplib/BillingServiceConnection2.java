/*
 * Runs once the Play billing service is bound: it stores the service interface on the activity,
 * checks that in-app billing is supported at API version 3, then asks for the user's existing
 * in-app purchases. If a purchase verifies against its signature with the app's public key,
 * StopControllerRunnable is posted to the UI thread; otherwise the upgrade button is revealed.
 * Failed queries, missing bundle keys and remote errors are reported as BILLING_QUERY_FAILED. On
 * disconnect the activity's service field is cleared, which ProUpgradeActivity.onDestroy checks
 * before unbinding.
 */
package com.tallelio.remotedesktoplib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

final class BillingServiceConnection2 implements ServiceConnection {

	BillingServiceConnection2(ProUpgradeActivity activity) {
		this.activity = activity;
	}

	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// The field is set before any query, so BuyClickListener2 can reach the service once the
		// upgrade button has been shown below.
		activity.billingService = IInAppBillingService.Stub.asInterface(service);
		int response;
        
		String packageName = activity.getPackageName();
		try {
			response = activity.billingService.isBillingSupported(3, packageName, "inapp");

			// A nonzero response leaves the upgrade button in the GONE state that onCreate gave
			// it, so no purchase can be started.
			if (response != 0) {
				// In App Billing is not supported
        		FlurryAgent.logEvent("bnsup");
			} else {
				// Otherwise find out if the user got Pro previously
				Bundle b = activity.billingService.getPurchases(3,
						packageName, "inapp", null);
				if (RemoteDesktopActivity.parseResponseCode(b) != 0)
					ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
				else {
					if (b.containsKey("INAPP_PURCHASE_ITEM_LIST")
							&& b.containsKey("INAPP_PURCHASE_DATA_LIST")
							&& b.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
						ArrayList<String> purchaseDataList = b
								.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = b
								.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						boolean bought = false;
						// Data and signature are paired by index, and the loop stops at the
						// shorter list so unequal lengths cannot go out of bounds; the first pair
						// that verifies ends the search.
						for (int i = 0; i < purchaseDataList.size()
								&& i < signatureList.size(); i++) {
							final String purchaseData = purchaseDataList.get(i);
							final String signature = signatureList.get(i);
			                if (SignatureVerifier.verify(RemoteDesktopActivity.getPublicKey(activity), purchaseData, signature)) {
			                	bought = true;
			                	break;
			                }
						}
						if (bought) {
							activity.runOnUiThread(new StopControllerRunnable(this));
						} else {
			        		FlurryAgent.logEvent("bsup");
			        		// The button appears only when billing is supported, the query
			        		// succeeded and no stored purchase verified.
			        		activity.upgradeButton.setVisibility(Integer.valueOf(View.VISIBLE));
						}
					} else {
						ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
					}
				}
			}
		} catch (RemoteException e) {
			ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
		}
	}

	public final void onServiceDisconnected(ComponentName name) {
		new StringBuilder("onServiceDisconnected()")
				.append(name.getPackageName());
		// A null service tells onDestroy to skip unbinding.
		activity.billingService = null;
	}

    final ProUpgradeActivity activity;
}
