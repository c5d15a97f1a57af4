// Stand-in for Google Play services: names an API a client asks for.
package com.google.android.gms.common.api;

public final class Api {
}
