// Stand-in for the analytics library whose classes the app names com.b.a.a.*: a purchase event;
// c holds its attributes.
package com.b.a.a;

public final class q {
    public final k c = new k();
}
