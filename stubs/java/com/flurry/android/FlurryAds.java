// Stand-in for Flurry ads: no ad ever loads, so none is shown.
package com.flurry.android;

import android.content.Context;
import android.view.ViewGroup;

public final class FlurryAds {

    public static void fetchAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size) {
    }

    public static boolean isAdReady(String adSpace) {
        return false;
    }

    public static void displayAd(Context context, String adSpace, ViewGroup container) {
    }
}
