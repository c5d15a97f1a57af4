/*
 * Click handler for the settings button that finishes ProUpgradeActivity with result code 2, so
 * the caller can tell it apart from the other exits.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    SettingsClickListener(ProUpgradeActivity activity) {
    	this.activity = activity;
    }
	public final void onClick(View v) {
		activity.setResult(2);
        activity.finish();
	}

    private final ProUpgradeActivity activity;

}
