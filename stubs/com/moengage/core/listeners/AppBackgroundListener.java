/*
 * Stand-in for MoEngage's AppBackgroundListener (com.moengage:moe-android-sdk, not served by any registry). Only the
 * members called.
 */
package com.moengage.core.listeners;

public interface AppBackgroundListener {
    void goingToBackground();
}
