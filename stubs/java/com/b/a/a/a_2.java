// Stand-in for the analytics library whose classes the app names com.b.a.a.*: the event logger.
// Events go to the device log under the tag "Answers".
package com.b.a.a;

import android.util.Log;

public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    /** Where purchase events are sent. */
    public final a_2 a_5 = this;

    public static a_2 c() {
        return INSTANCE;
    }

    public void a(k event) {
        Log.i("Answers", event.toString());
    }

    public void a(q purchase) {
        Log.i("Answers", "purchase " + purchase.c);
    }
}
