/*
 * Stand-in for MoEngage's app status (com.moengage:moe-android-sdk, not served by any registry; the MoEngage service is
 * not reachable here). Only the members the app calls.
 */
package com.moengage.core.model;

public enum AppStatus {
    INSTALL,
    UPDATE
}
