/*
 * Stand-in for MoEngage's CoreUtils (com.moengage:moe-android-sdk, not served by any registry), which com/moengage/inapp
 * calls; the Utils stand-in does the work. Only the members called.
 */
package com.moengage.core;

public final class CoreUtils {
    private CoreUtils() {
    }

    public static boolean isEmptyString(String value) {
        return Utils.isEmptyString(value);
    }

    public static long currentTime() {
        return Utils.getCurrentTime();
    }
}
