/*
 * Stand-in for MoEngage's GeofenceSpec (com.moengage:moe-android-sdk, not served by any registry): one fence as the
 * MoEngage service describes it. Only the members called.
 */
package com.moengage.geofence.model;

import com.moe.pushlibrary.models.GeoLocation;

public class GeofenceSpec {
    public final GeoLocation location;
    /** metres */
    public final float radius;
    public final String requestId;
    public final int transitionType;
    public final long expiryDuration;
    /** milliseconds; -1 for the default */
    public final int loiteringDelay;
    /** milliseconds; -1 for the default */
    public final int responsiveness;

    public GeofenceSpec(GeoLocation location, float radius, String requestId, int transitionType, long expiryDuration,
                        int loiteringDelay, int responsiveness) {
        this.location = location;
        this.radius = radius;
        this.requestId = requestId;
        this.transitionType = transitionType;
        this.expiryDuration = expiryDuration;
        this.loiteringDelay = loiteringDelay;
        this.responsiveness = responsiveness;
    }
}
