/*
 * Stand-in for MoEngage's SDKNotInitializedException (com.moengage:moe-android-sdk, not served by any registry). Only
 * the members called.
 */
package com.moe.pushlibrary.exceptions;

public class SDKNotInitializedException extends Exception {
    public SDKNotInitializedException(String message) {
        super(message);
    }
}
