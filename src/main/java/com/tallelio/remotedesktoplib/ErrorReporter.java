/*
 * Static helpers that send errors and events to Flurry, tagging each error with the device model
 * and Android release.
 */
package com.tallelio.remotedesktoplib;

import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class ErrorReporter {
	public static void reportErrorCode(int errorCode) {
		String device = Build.MODEL + " : " + Build.VERSION.RELEASE;
		// Codes are shifted down by one, so code 1 is reported as "e0".
		FlurryAgent.onError("e" + (errorCode - 1), "", device);
	}

	public static void reportError(String error) {
		String device = Build.MODEL + " : " + Build.VERSION.RELEASE;
		FlurryAgent.onError(error, "", device);
	}

	public static void logEvent(String eventName, String key, String value) {
		// Each event carries exactly one key and value.
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		FlurryAgent.logEvent(eventName, map);
	}
}
