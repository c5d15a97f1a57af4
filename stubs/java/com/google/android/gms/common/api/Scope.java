// Stand-in for Google Play services: an OAuth scope a client asks for.
package com.google.android.gms.common.api;

public final class Scope {
    public Scope(String uri) {
    }
}
