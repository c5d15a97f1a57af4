/*
 * Presents the Pro upgrade offer and runs the in-app purchase through the Play billing service.
 * onCreate adapts the screen to the KINOVR and KINOCONSOLE build flags, wires the buttons and
 * binds the billing service; billingService stays null until onServiceConnected assigns it. That
 * callback checks billing support and labels the upgrade button with a fetched price. If a stored
 * purchase verifies against the public key it grants Pro, otherwise it reveals the button. A tap
 * requests a buy intent launched with request code 5; onActivityResult verifies that result before
 * calling grantProAccess, the method every granting path shares.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.b.a.a.q;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProActivity extends Activity {
    /**
     * Kept so that onDestroy can unbind the same connection that onCreate bound.
     */
    private ServiceConnection serviceConnection;
    private Button upgradeButton;
    private Button buyButton;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; onDestroy checks
     * it to decide whether to unbind.
     */
    private IInAppBillingService billingService;
    TextView feature1Text;
    TextView feature2Text;
    TextView feature3Text;
    LinearLayout feature3Layout;
    String price;
    /**
     * Set to the productId of each SKU detail entry in onServiceConnected, so it ends as the last
     * one listed, or stays null; it is read only for the purchase event.
     */
    String proProductId;
    /**
     * Both flags are read from boolean resources in onCreate. isKinoVr picks the orientation, the
     * feature texts and the settings action; isKinoConsole adds the payload to the buy request and
     * the provider updates to grantProAccess.
     */
    boolean isKinoVr;
    boolean isKinoConsole;

    /**
     * Reads RESPONSE_CODE from the result extras. Absent counts as 0, an Integer is used as is,
     * and a Long is narrowed to int, so 5L gives 5; any other type throws. The intent must carry
     * extras, since getExtras() is dereferenced.
     */
    public static int getResponseCode(Intent data) {
        Object responseObject = data.getExtras().get("RESPONSE_CODE");
        if (responseObject == null) {
            return 0;
        } else if (responseObject instanceof Integer) {
            return ((Integer) responseObject).intValue();
        } else if (responseObject instanceof Long) {
            return (int)((Long)responseObject).longValue();
        } else {
            throw new RuntimeException("Unexpected type for intent response code: " + responseObject.getClass().getName());
        }
    }

    /**
     * The product bought is whatever the pid string resource holds, while the price queries in
     * this class name their SKUs literally.
     */
    private String getProductId() {
        return (String) getResources().getText(R.string.pid);
    }

    /**
     * Asks the billing service (API version 3, type inapp) about the single SKU pro_version and
     * returns the price of the first entry whose productId equals it. A non-zero RESPONSE_CODE or
     * no matching entry gives the literal Not found; service and JSON errors propagate to the
     * caller.
     */
    private String fetchProPrice( String packageName) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String> ();
        skuList.add("pro_version");
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = billingService.getSkuDetails(3, packageName, "inapp", querySkus);


        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList
                    = skuDetails.getStringArrayList("DETAILS_LIST");

            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);
                String sku = object.getString("productId");
                String skuPrice = object.getString("price");
                if (sku.equals("pro_version"))
                {
                    return skuPrice;
                }
            }
        }

        return "Not found";
    }

    /**
     * Called by the upgrade click when the buy request answers 7. It walks the data and signature
     * lists in step up to the shorter one, so with three data entries and two signatures only the
     * first two pairs are checked. It returns true at the first pair that verifies against the
     * app's public key.
     */
    private boolean hasVerifiedPurchase() throws RemoteException {
        Bundle activePurchases = billingService.getPurchases(3, getPackageName(), "inapp", (String) null);
        if (RemoteDesktopActivity.parseResponseCode(activePurchases) != 0) {
            return false;
        }
        ArrayList<String> purchaseDataList = activePurchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = activePurchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (purchaseDataList == null || signatureList == null) {
            return false;
        }
        String publicKey = RemoteDesktopActivity.getPublicKey(this);
        for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); i++) {
            String purchaseData = purchaseDataList.get(i);
            String signature = signatureList.get(i);
            if (purchaseData != null && signature != null
                    && SignatureVerifier.verify(publicKey, purchaseData, signature)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The local Pro flag is written first, with apply(). Console builds also update the provider
     * rows "fullversion" and "developerPayload" and clear the first-run flag. On the
     * com.tallelio.kinovr package the process ends.
     */
    private void grantProAccess() {
        SharedPreferences.Editor editor = getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
        editor.putBoolean("taysi", true);
        editor.apply();
        // update only changes rows whose name already matches and inserts none; the
        // developerPayload value written is the same payload the console buy request sends.
        if(isKinoConsole) {
            ContentValues cv = new ContentValues();
            cv.put("name","fullversion");
            cv.put("grade",true);
            getContentResolver().update(ProviderContract.CONTENT_URI, cv, "name=?",
                    new String[] { "fullversion"});
           ContentValues cv2 = new ContentValues();
            cv2.put("name","developerPayload");
            cv2.put("grade","KinoConsoleNew");
            getContentResolver().update(ProviderContract.CONTENT_URI, cv2, "name=?",
                    new String[] { "developerPayload"});
            SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            boolean newuser = prefs.getBoolean("newuserr", true);

            SharedPreferences prefs2 = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
            // commit() writes firstrunn synchronously, unlike the apply() used for the Pro flag.
            prefs2.edit().putBoolean("firstrunn", false).commit();
        }
        if(getPackageName().equals("com.tallelio.kinovr") ){
            try {
                System.exit(1);
                Class cls = Class.forName("com.tallelio.kinovr.KinoVRActivity");
                startActivity(new Intent(this, cls));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5 is the one the upgrade button passes to startIntentSenderForResult.
        if (requestCode == 5) {
            // Without a result intent there is nothing to verify, so the error is reported and the
            // screen closes.
            if (data == null) {
                ErrorReporter.reportError("iap0");
                finish();
            } else {
                int responseCode = getResponseCode(data);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                // -1 is Activity.RESULT_OK and response 0 is success. Pro is granted only when
                // both purchase data and signature are present and the signature verifies, and the
                // screen closes in every sub-case.
                if (resultCode == -1 && responseCode == 0) {
                    if (purchaseData != null && dataSignature != null) {
                        String publicKey = RemoteDesktopActivity.getPublicKey(this);
                        if (SignatureVerifier.verify(publicKey, purchaseData, dataSignature)) {
                            grantProAccess();
                            FlurryAgent.logEvent("purok");
                        } else {
                            ErrorReporter.reportError("iap2");
                        }
                    } else {
                        ErrorReporter.reportError("iap1");
                    }

                    finish();
                } else if (resultCode == -1) {
                    ErrorReporter.reportError("iap3");
                    finish();
                } else if (resultCode == 0) {
                    FlurryAgent.logEvent("purcan");
                    if (responseCode == 4 || responseCode == 5) {
                        buyButton.setVisibility(8);
                        ErrorReporter.reportError("iap4");
                        finish();
                    }
                } else {
                    ErrorReporter.reportError("iap5");
                    finish();
                }
            }
        }

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isKinoVr = getResources().getBoolean(R.bool.KINOVR);
        isKinoConsole = getResources().getBoolean(R.bool.KINOCONSOLE);
        PackageManager pm = getPackageManager();
        if (!pm.hasSystemFeature("android.hardware.touchscreen")) {
            getActionBar().hide();
        }
        // VR builds lock to landscape, all others to portrait.
        if( !isKinoVr) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           }
        getWindow().setFlags(1024, 1024);

        setContentView(R.layout.pro);
        // permitAll lifts every StrictMode thread check on the main thread, where onCreate, the
        // click handler and the connection callback make synchronous billing calls.
        StrictMode.ThreadPolicy _config = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(_config);

        Button buttonHelp = (Button) findViewById(R.id.buttonHelp);
        feature1Text = (TextView) findViewById(R.id.tv_feature1);
        feature2Text = (TextView) findViewById(R.id.tv_feature2);
        feature3Text = (TextView) findViewById(R.id.tv_feature3);
        feature3Layout = (LinearLayout) findViewById(R.id.feature3_linearlayout);


        // The VR variant rewrites the first two feature lines and hides both the third feature and
        // the help button.
        if (isKinoVr) {
            feature1Text.setText("Unlimited interruption free VR experience");
            feature2Text.setText("Sharper video quality thanks to higher bitrate");
            feature3Layout.setVisibility(View.GONE);
            buttonHelp.setVisibility(View.GONE);
        }

        ((Button)findViewById(R.id.buttonList)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Result 0 tells the caller the user simply left; settings returns 2 and help
                // returns 4, so the caller can tell the three apart.
                setResult(0);
                finish();
            }
        });
        ((Button)findViewById(R.id.buttonSettings)).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // VR builds open the KinoVR preferences on top of this screen; other builds finish
                // with result 2 and leave settings to the calling activity.
                if (isKinoVr) {
                    Intent intent = new Intent(ProActivity.this, PrefActivityKinoVR.class);
                    ProActivity.this.startActivity(intent);
                } else {
                    setResult(2);
                    finish();
                }
            }
        });
        buyButton = (Button)findViewById(R.id.buttonBuy);
        buyButton.setEnabled(false);

        buttonHelp.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                setResult(4);
                finish();
            }
        });

        // Hidden until onServiceConnected finds billing supported and no purchase that verifies.
        upgradeButton = (Button)findViewById(R.id.upgradeButton);
        upgradeButton.setVisibility(View.GONE);

        // fetch price
        try{
            // Failures are swallowed and price keeps its previous value, null on first creation;
            // the visible label is set in onServiceConnected, not from this field.
            price = fetchProPrice( getPackageName() );
        }
        catch (Exception e){
            //do nothing
        }

        try{
            ArrayList<String> skuList = new ArrayList<String> ();
            skuList.add("full.discount.fetch");
            skuList.add("gas");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);


            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList
                        = skuDetails.getStringArrayList("DETAILS_LIST");

                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    String price = object.getString("price");
                }
            }
        }
        catch (Exception e){
            //do nothing
        }

        upgradeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FlurryAgent.logEvent("buy");
                try {
                    Bundle buyIntentBundle = null;
                    // Console builds send KinoConsoleNew as developer payload and others send
                    // none; the product is the pid resource.
                    if(isKinoConsole) {
                     buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), getProductId(), "inapp", "KinoConsoleNew"); } else {
                     buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), getProductId(), "inapp", null);
                    }
                    int response = RemoteDesktopActivity.parseResponseCode(buyIntentBundle);

                    // On success the purchase UI starts with request code 5, handled in
                    // onActivityResult; a missing pending intent just closes the screen.
                    if (response == 0) {
                        PendingIntent pendingIntent = (PendingIntent)buyIntentBundle.getParcelable("BUY_INTENT");
                        if (pendingIntent != null) {
                            startIntentSenderForResult(pendingIntent.getIntentSender(), 5, new Intent(), 0, 0, 0);
                        } else {
                            finish();
                        }
                    } else if (response == 7) {
                        if (hasVerifiedPurchase()) {
                            grantProAccess();
                        } else {
                            ErrorReporter.reportError("iap2");
                        }
                        finish();
                    } else {
                        ErrorReporter.reportError("iapreq0");
                        finish();
                    }
                } catch (Exception e) {
                    ErrorReporter.reportError("iapreq1");
                    finish();
                }

                // Runs after every branch above, whatever its outcome. The event carries fixed
                // texts plus proProductId and is handed on only when a_5 is non-null.
                com.b.a.a.a_2 answers = com.b.a.a.a_2.c();
                q purchaseEvent = new q();
                purchaseEvent.c.a("itemName", "Buying pro");
                purchaseEvent.c.a("itemType", "InApp");
                purchaseEvent.c.a("itemId", proProductId);
                purchaseEvent.c.a("success", Boolean.toString(true));
                if (answers.a_5 != null) {
                    answers.a_5.a(purchaseEvent);
                }
            }
        });

        this.serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Converts the binder into the billing interface; every later billing call in this
                // class goes through this field.
                billingService = IInAppBillingService.Stub.asInterface(service);
                String packageName = getPackageName();
                try {
                    int response;
                    response = billingService.isBillingSupported(3, packageName, "inapp");
                    // A non-zero answer is logged as bnsup and the upgrade button stays hidden.
                    if (response != 0) {
                        FlurryAgent.logEvent("bnsup");
                    } else {


                        // Asks for the three Pro SKUs, and each matching entry overwrites the
                        // button label, so the last one listed wins. For example, pro_version at
                        // 2.99 followed by vrpro at 3.99 leaves Upgrade for 3.99.
                        ArrayList<String> skuList = new ArrayList<String> ();
                        skuList.add("pro_version");
                        skuList.add("consolepro");
                        skuList.add("vrpro");
                        Bundle querySkus = new Bundle();
                        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                        Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);


                        response = skuDetails.getInt("RESPONSE_CODE");
                        if (response == 0) {
                            ArrayList<String> responseList
                                    = skuDetails.getStringArrayList("DETAILS_LIST");

                            for (String thisResponse : responseList) {
                                JSONObject object = new JSONObject(thisResponse);
                                String sku = object.getString("productId");
                                String price = object.getString("price");
                                proProductId = sku;
                                if (sku.equals("pro_version") || sku.equals("consolepro") || sku.equals("vrpro"))
                                {
                                    upgradeButton.setText("Upgrade for "+price);
                                }
                            }
                        }

                        Bundle activePurchases;

                        // The SKU query's response code gates the purchase lookup; either query
                        // failing reports BILLING_QUERY_FAILED and leaves the button hidden.
                        if( RemoteDesktopActivity.parseResponseCode(skuDetails) != 0) {
                            ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                        } else {
                            activePurchases = billingService.getPurchases(3, packageName, "inapp", (String) null);
                            if( RemoteDesktopActivity.parseResponseCode(activePurchases) != 0) {
                                ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                            } else {

                                // All three purchase lists must be present; the data and signature
                                // lists are then walked in step up to the shorter one.
                                if (activePurchases.containsKey("INAPP_PURCHASE_ITEM_LIST") && activePurchases.containsKey("INAPP_PURCHASE_DATA_LIST") &&
                                        activePurchases.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                                    ArrayList<String> purchaseDataList = activePurchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                    ArrayList<String> signatureList = activePurchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                    if (purchaseDataList != null && signatureList != null) {
                                        for (int i = 0; i < purchaseDataList.size() && i < signatureList.size(); i++) {
                                            String purchaseData = purchaseDataList.get(i);
                                            String signature = signatureList.get(i);
                                            String publicKey = RemoteDesktopActivity.getPublicKey(ProActivity.this);
                                            // The first verified purchase grants Pro on the UI
                                            // thread and returns early, so an owner is never shown
                                            // the upgrade button.
                                            if (SignatureVerifier.verify(publicKey, purchaseData, signature)) {
                                                runOnUiThread(new Runnable(){
                                                    @Override
                                                    public final void run() {
                                                        ProActivity.this.grantProAccess();
                                                    }
                                                });
                                                return;
                                            }
                                        }
                                    }
                                    // Reached when no stored purchase verifies, including when the
                                    // lists are empty; only then does the offer appear.
                                    FlurryAgent.logEvent("bsup");
                                    upgradeButton.setVisibility(View.VISIBLE);
                                } else {
                                    ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    ErrorReporter.reportErrorCode(ErrorCode.BILLING_QUERY_FAILED);
                } catch (JSONException e) {
                    //do nothing
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                "onServiceDisconnected()".concat(name.getPackageName());
                // Dropping the reference stops onDestroy from unbinding after the service has
                // gone.
                billingService = null;

            }
        };
        // setPackage makes the bind intent explicit and aims it at the Play Store package;
        // BIND_AUTO_CREATE starts the service if it is not running.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected final void onDestroy() {
        // Unbinds only while a service reference is held, that is, between a connection and a
        // disconnection.
        if (this.billingService != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
}
