/*
 * Stand-in for MoEngage's Utils under the obfuscated name com.moengage.core.w that AnalyticsHelper calls
 * (com.moengage:moe-android-sdk, not served by any registry). Only the members called.
 */
package com.moengage.core;

public final class w extends Utils {
    private w() {
    }

    /** getCurrentTime */
    public static long c() {
        return getCurrentTime();
    }

    /** isEmptyString */
    public static boolean b(String value) {
        return isEmptyString(value);
    }
}
