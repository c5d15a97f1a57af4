package com.tallelio.remotedesktoplib;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(ProUpgradeActivity activity) {
    	this.activity = activity;
    }
    
	/**
	 * Closes with result 0 (RESULT_CANCELED).
	 */
	public final void onClick(View v) {
		activity.setResult(0);
        activity.finish();
	}

    final ProUpgradeActivity activity;

}
