/*
 * Stand-in for MoEngage's event payload builder, PayloadBuilder, under the obfuscated names the app calls
 * (com.moengage:moe-android-sdk, not served by any registry; the MoEngage service is not reachable here). The attributes
 * are kept in memory, in order, where a test in this package can read them. Only the members the app calls.
 */
package com.moengage.core;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class z {
    final Map<String, Object> attributes = new LinkedHashMap<>();

    /** putAttrString */
    public z a(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /** putAttrInt */
    public z a(String key, int value) {
        attributes.put(key, value);
        return this;
    }

    /** putAttrDate */
    public z a(String key, Date value) {
        attributes.put(key, value);
        return this;
    }
}
