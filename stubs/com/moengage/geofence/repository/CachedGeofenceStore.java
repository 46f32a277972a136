/*
 * Stand-in for MoEngage's cached geofence store (com.moengage:moe-android-sdk, not served by any registry): the fences
 * last set, kept in memory. Its members serve GeofenceCache.
 */
package com.moengage.geofence.repository;

import com.moengage.geofence.model.GeofenceSpec;

import java.util.ArrayList;
import java.util.List;

public class CachedGeofenceStore {
    private final GeofenceFileStore fileStore;
    private volatile List<GeofenceSpec> geofences = new ArrayList<>();

    public CachedGeofenceStore(GeofenceFileStore fileStore) {
        this.fileStore = fileStore;
    }

    List<GeofenceSpec> getGeofences() {
        return geofences;
    }

    void saveGeofences(List<GeofenceSpec> geofences) {
        this.geofences = new ArrayList<>(geofences);
    }
}
