/*
 * Stand-in for MoEngage's Logger (com.moengage:moe-android-sdk, not served by any registry): writes to the Android log
 * under the tag "MoEngage". Its obfuscated name o extends it. Only the members called.
 */
package com.moengage.core;

import android.util.Log;

public class Logger {
    static final String TAG = "MoEngage";

    protected Logger() {
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void exception(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
