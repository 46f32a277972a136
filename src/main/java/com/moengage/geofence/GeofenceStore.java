/*
 * Provides one process-wide GeofenceCache, built on first use from preferences and a file store
 * wrapped in a CachedGeofenceStore; the geofence classes here reach the cache through
 * getInstance().getCache(context).
 */
package com.moengage.geofence;

import android.content.Context;

import com.moengage.geofence.repository.CachedGeofenceStore;
import com.moengage.geofence.repository.GeofenceCache;
import com.moengage.geofence.repository.GeofenceFileStore;
import com.moengage.geofence.repository.GeofencePreferences;

public class GeofenceStore {
    private static volatile GeofenceStore instance;
    private GeofenceCache cache;

    private GeofenceStore() {
    }

    public static GeofenceStore getInstance() {
        if (instance == null) {
            synchronized (GeofenceStore.class) {
                if (instance == null) {
                    instance = new GeofenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * The context of the first call builds the cache; later calls return the same cache and ignore
     * their context.
     */
    public GeofenceCache getCache(Context context) {
        if (cache == null) {
            GeofencePreferences preferences = new GeofencePreferences(context);
            GeofenceFileStore fileStore = new GeofenceFileStore();
            CachedGeofenceStore cachedGeofenceStore = new CachedGeofenceStore(fileStore);
            cache = new GeofenceCache(preferences, cachedGeofenceStore);
        }
        return cache;
    }
}
