/*
 * Stand-in for MoEngage's GeofenceCache (com.moengage:moe-android-sdk, not served by any registry): the fences last
 * set, the last sync time and the last known location. Fetching fences and reporting a hit are calls to the MoEngage
 * service, which is not reachable here: a fetch fails, a hit is only logged. Only the members called.
 */
package com.moengage.geofence.repository;

import com.moe.pushlibrary.models.GeoLocation;
import com.moengage.core.Logger;
import com.moengage.core.Utils;
import com.moengage.geofence.model.GeofenceSpec;
import com.moengage.geofence.model.GeofenceSyncResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeofenceCache {
    private final GeofencePreferences preferences;
    private final CachedGeofenceStore store;

    public GeofenceCache(GeofencePreferences preferences, CachedGeofenceStore store) {
        this.preferences = preferences;
        this.store = store;
    }

    public long getLastSyncTime() {
        return preferences.getLastSyncTime();
    }

    public GeofenceSyncResult fetchGeofences(GeoLocation location, boolean isForeground) {
        Logger.verbose("GeofenceCache fetchGeofences() : the MoEngage service is not reachable.");
        return new GeofenceSyncResult(false, Collections.<GeofenceSpec>emptyList());
    }

    public void saveGeofences(List<GeofenceSpec> geofences) {
        store.saveGeofences(geofences);
        preferences.setLastSyncTime(Utils.currentTimeMillis());
    }

    public List<String> getGeofenceRequestIds() {
        List<String> ids = new ArrayList<>();
        for (GeofenceSpec spec : store.getGeofences()) ids.add(spec.requestId);
        return ids;
    }

    public GeoLocation getLastLocation() {
        return preferences.getLastLocation();
    }

    public void saveLastLocation(GeoLocation location) {
        preferences.saveLastLocation(location);
    }

    public void reportGeofenceHit(GeoLocation location, String fenceId, String transition, boolean isForeground) {
        Logger.verbose("GeofenceCache reportGeofenceHit() : fence " + fenceId + " " + transition + " at " + location
                + "; the MoEngage service is not reachable.");
    }
}
