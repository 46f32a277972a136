/*
 * Stand-in for MoEngage's TrafficSource under the obfuscated name com.moengage.core.model.o that AnalyticsHelper calls
 * (com.moengage:moe-android-sdk, not served by any registry). The TrafficSource fragment holds the fields; this name
 * adds the shrunk isEmpty. Only the members called.
 */
package com.moengage.core.model;

public class o extends TrafficSource {

    /** isEmpty */
    public static boolean a(o source) {
        return isEmpty(source);
    }
}
