/*
 * Stand-in for MoEngage's AdvertisingIdInfo (com.moengage:moe-android-sdk, not served by any registry). Only the
 * members called.
 */
package com.moengage.core;

public class AdvertisingIdInfo {
    private final String id;

    public AdvertisingIdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
