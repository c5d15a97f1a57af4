/*
 * Click handler for the list button, wired in ProUpgradeActivity.onCreate, that dismisses the
 * offer screen.
 */
package com.tallelio.remotedesktoplib;

import android.app.Activity;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(ProUpgradeActivity activity) {
    	this.activity = activity;
    }
    
	/**
	 * Closes with RESULT_CANCELED.
	 */
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
	}

    final ProUpgradeActivity activity;

}
