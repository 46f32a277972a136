/*
 * Stand-in for MoEngage's GeofenceSyncResult (com.moengage:moe-android-sdk, not served by any registry). Only the
 * members called.
 */
package com.moengage.geofence.model;

import java.util.List;

public class GeofenceSyncResult {
    public final boolean isSuccess;
    public final List<GeofenceSpec> geofences;

    public GeofenceSyncResult(boolean isSuccess, List<GeofenceSpec> geofences) {
        this.isSuccess = isSuccess;
        this.geofences = geofences;
    }
}
