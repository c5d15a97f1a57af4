package com.tallelio.remotedesktoplib;

import android.net.Uri;

/**
 * The console app's settings provider, whose rows ProActivity updates after a purchase.
 */
final class ProviderContract {

    static final Uri CONTENT_URI = Uri.parse("content://com.tallelio.kinoconsole.provider/settings");
}
