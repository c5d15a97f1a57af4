// Stand-in for the analytics library whose classes the app names com.b.a.a.*: a custom event with
// its attributes.
package com.b.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public final class k {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public k a(String value) {
        return a("value", value);
    }

    public k b(String name) {
        return a("name", name);
    }

    public k c(String type) {
        return a("type", type);
    }

    public k a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
