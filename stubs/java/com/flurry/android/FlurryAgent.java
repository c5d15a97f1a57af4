// Stand-in for Flurry analytics: events and errors go to the device log under the tag "Flurry".
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    public static void logEvent(String eventName) {
        Log.i("Flurry", eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i("Flurry", eventName + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.w("Flurry", errorId + " " + message + " " + errorClass);
    }
}
