/*
 * Stand-in for MoEngage's Logger under the obfuscated name com.moengage.core.o that AnalyticsHelper, CardManager and
 * EventManager call (com.moengage:moe-android-sdk, not served by any registry); the Logger stand-in does the logging.
 * Only the members called.
 */
package com.moengage.core;

public final class o extends Logger {
    private o() {
    }

    /** verbose */
    public static void e(String message) {
        verbose(message);
    }

    /** error */
    public static void b(String message) {
        error(message);
    }

    /** error */
    public static void b(String message, Throwable throwable) {
        error(message, throwable);
    }
}
