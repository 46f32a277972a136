/*
 * Stand-in for MoEngage's event payload builder under the obfuscated name com.moe.pushlibrary.b that
 * com/moengage/core/events/EventManager.java takes (com.moengage:moe-android-sdk, not served by any registry). The
 * attributes are kept in one JSONObject; a() (build) returns it. PayloadBuilder and com.moengage.core.z, the names the
 * other callers use for the same builder, extend it. Only the members called.
 */
package com.moe.pushlibrary;

import org.json.JSONObject;

public class b {
    final JSONObject attributes = new JSONObject();

    /** build */
    public JSONObject a() {
        return attributes;
    }
}
