/*
 * Stand-in for MoEngage's event payload builder, PayloadBuilder, under the obfuscated names the app calls
 * (com.moengage:moe-android-sdk, not served by any registry; the MoEngage service is not reachable here). The attributes
 * are kept by the PayloadBuilder stand-in it extends. Only the members the app calls.
 */
package com.moengage.core;

import com.moe.pushlibrary.PayloadBuilder;
import java.util.Date;

public class z extends PayloadBuilder {

    /** putAttrString */
    public z a(String key, String value) {
        putAttribute(key, value);
        return this;
    }

    /** putAttrInt */
    public z a(String key, int value) {
        putAttribute(key, value);
        return this;
    }

    /** putAttrDate */
    public z a(String key, Date value) {
        putAttribute(key, value);
        return this;
    }
}
