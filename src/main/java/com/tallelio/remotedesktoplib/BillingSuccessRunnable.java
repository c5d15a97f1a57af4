/*
 * Calls unlockPro on the connection's activity when run; BillingServiceConnection posts it to the
 * UI thread once a purchase verifies.
 */
package com.tallelio.remotedesktoplib;

final class BillingSuccessRunnable
    implements Runnable
{

    BillingSuccessRunnable(BillingServiceConnection billingserviceconnection)
    {
        super();
        owner = billingserviceconnection;
    }

    public final void run()
    {
        owner.owner.unlockPro();
    }

    final BillingServiceConnection owner;
}
