package com.tallelio.remotedesktoplib;

final class StopControllerRunnable
    implements Runnable
{

    StopControllerRunnable(BillingServiceConnection2 billingserviceconnection2)
    {
        super();
        owner = billingserviceconnection2;
    }

    /**
     * Saves the Pro flag on the activity held by the given connection, on whatever thread posts
     * this runnable.
     */
    public final void run()
    {
        owner.activity.saveProFlag();
    }

    final BillingServiceConnection2 owner;
}
