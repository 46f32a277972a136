/*
 * Stand-in for MoEngage's GeofenceHitNotifier (com.moengage:moe-android-sdk, not served by any registry), which would
 * tell an app listener of a geofence hit; the app sets none, so a hit is only logged. Only the members called.
 */
package com.moengage.geofence;

import com.moengage.core.Logger;

public final class GeofenceHitNotifier {
    private static final GeofenceHitNotifier instance = new GeofenceHitNotifier();

    private GeofenceHitNotifier() {
    }

    public static GeofenceHitNotifier getInstance() {
        return instance;
    }

    public void onGeofenceHit() {
        Logger.verbose("GeofenceHitNotifier onGeofenceHit() : no listener set.");
    }
}
