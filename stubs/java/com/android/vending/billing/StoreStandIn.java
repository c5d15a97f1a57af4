// Stand-in for the Play Store's billing service: billing is supported, the catalogue holds the
// products it is given, and nothing is ever paid. A purchase starts the store's purchase screen,
// which this stand-in never completes; only a test's own call to addPurchase adds an owned item.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class StoreStandIn extends IInAppBillingService.Stub {
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    private final Context context;
    private final Map<String, String> prices = new LinkedHashMap<String, String>();
    private final ArrayList<String> ownedItems = new ArrayList<String>();
    private final ArrayList<String> purchaseData = new ArrayList<String>();
    private final ArrayList<String> signatures = new ArrayList<String>();

    public StoreStandIn(Context context) {
        this.context = context;
    }

    /** Puts a product in the catalogue at the given price. */
    public StoreStandIn addProduct(String sku, String price) {
        prices.put(sku, price);
        return this;
    }

    /** For tests: records an owned item with the store's purchase data and signature. */
    public void addPurchase(String sku, String data, String signature) {
        ownedItems.add(sku);
        purchaseData.add(data);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", prices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        if (ownedItems.contains(sku)) {
            result.putInt("RESPONSE_CODE", 7);
        } else if (!prices.containsKey(sku)) {
            result.putInt("RESPONSE_CODE", 4);
        } else {
            Intent purchase = new Intent(PURCHASE_ACTION).putExtra("sku", sku).putExtra("price", prices.get(sku));
            result.putInt("RESPONSE_CODE", 0);
            result.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedItems));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchaseData));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(signatures));
        return result;
    }
}
