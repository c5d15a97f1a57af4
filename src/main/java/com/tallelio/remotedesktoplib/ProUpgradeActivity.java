/*
 * Shows the Pro upgrade offer. onCreate wires the list, settings and help buttons to listeners
 * that finish the activity with distinct result codes. It also hides the upgrade button and binds
 * to the Play billing service through BillingServiceConnection2, which later reveals the button.
 * Clicking that button starts the purchase in BuyClickListener2 with request code 5, and
 * onActivityResult verifies the returned signature before storing the Pro flag in private
 * preferences. billingService is shared with those classes and is null until connected and after
 * disconnect.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.vending.billing.IInAppBillingService;
import com.flurry.android.FlurryAgent;

public final class ProUpgradeActivity extends Activity {

    // Callback when IAB services is connected
    private ServiceConnection billingConnection;

    // Billing service
    IInAppBillingService billingService;
    
    /**
     * A missing RESPONSE_CODE counts as 0 (success), a Long is narrowed to int, and any other type
     * throws.
     */
    public static int parseResponseCode(Intent rIntent) {
		Object code = rIntent.getExtras().get("RESPONSE_CODE");
	
	    if (code == null) {
	        return 0;
	    } else if (code instanceof Integer) {
	        return (Integer)code;
	    } else if (code instanceof Long) {
	        return (int)((Long)code).longValue();
	    } else {
	        throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
	    }
    }
    
    /**
     * Writes true under key "taysi" in the private "myPrefs" file; apply updates memory at once
     * and writes to disk in the background.
     */
    final void saveProFlag() {
        final SharedPreferences.Editor edit;
        SharedPreferences prefs = getSharedPreferences("myPrefs", Activity.MODE_PRIVATE);
        edit = prefs.edit();
        // save proflag
        edit.putBoolean("taysi", true);
        edit.apply();
}

    private Button buyButton;
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the purchase flow
        if (requestCode == 5) {
        	// Without data there is no response code to parse, so the error is reported and the
        	// screen closes.
        	if(data == null) {
        		ErrorReporter.reportError("iap0");
                finish();
        		return;
        	}
            final int responseCode = parseResponseCode(data);
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // The flag is saved only when the result is OK, the response is 0, and both strings
            // are present and the signature verifies with the app's public key; in every such case
            // the activity then closes.
            if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                if (purchaseData == null || dataSignature == null) {
                    ErrorReporter.reportError("iap1");
                } else if (SignatureVerifier.verify(RemoteDesktopActivity.getPublicKey(this), purchaseData, dataSignature) == false) {
                    ErrorReporter.reportError("iap2");
                } else {
                    saveProFlag();
                    FlurryAgent.logEvent("purok");
                }
                finish();
            } else if (resultCode == Activity.RESULT_OK) {
                ErrorReporter.reportError("iap3");
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                FlurryAgent.logEvent("purcan");
        		if (responseCode == 4 || responseCode == 5)
        		{
        			buyButton.setVisibility(Integer.valueOf(View.GONE));
                    ErrorReporter.reportError("iap4");
                    finish();
        		}
            } else {
                ErrorReporter.reportError("iap5");
                finish();
            }
        }
    }

    ImageButton upgradeButton;
    @Override
    protected final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Window window = getWindow();
        window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pro);
        // Permits blocking work on the main thread, where the connection callback and the click
        // listener make their synchronous billing calls.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setTitle("Pro version offers");
        
        final Button b = (Button)findViewById(R.id.buttonList);
        b.setOnClickListener(new DismissClickListener(this));
        
       final Button s = (Button)findViewById(R.id.buttonSettings);
       s.setOnClickListener(new SettingsClickListener(this));
       
       buyButton = (Button)findViewById(R.id.buttonBuy);
       // The buy button stays disabled with no listener; purchases go through upgradeButton.
       buyButton.setEnabled(false);
 
       final Button h = (Button)findViewById(R.id.buttonHelp);
       h.setOnClickListener(new HelpClickListener(this));
       
       upgradeButton = (ImageButton)findViewById(R.id.upgradeButton);
       // Stays hidden until BillingServiceConnection2 finds billing supported and no verified
       // purchase.
       upgradeButton.setVisibility(Integer.valueOf(View.GONE));
       upgradeButton.setOnClickListener(new BuyClickListener2(this));

        // Create the service connection
       billingConnection = new BillingServiceConnection2(this);
        // Bind to In App Billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limiting the intent to the Play Store package makes it explicit, which bindService
        // requires for service intents on newer Android versions.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected final void onDestroy() {
        // Release billing connection if we have one
        if (billingService != null) {
            unbindService(billingConnection);
        }
        super.onDestroy();
    }


}
