/*
 * Click handler for the help button that finishes ProUpgradeActivity with result code 4 for the
 * caller to act on.
 */
package com.tallelio.remotedesktoplib;

import android.view.View;

final class HelpClickListener implements View.OnClickListener {
	HelpClickListener(ProUpgradeActivity activity) {
    	this.activity = activity;
    }
	public final void onClick(View v) {
        activity.setResult(4);
        activity.finish();
	}

    private final ProUpgradeActivity activity;

}
