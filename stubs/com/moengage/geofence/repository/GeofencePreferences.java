/*
 * Stand-in for MoEngage's geofence preferences (com.moengage:moe-android-sdk, not served by any registry): the last
 * fence sync time and the last known location, in the app's shared preferences. Its members serve GeofenceCache.
 */
package com.moengage.geofence.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.moe.pushlibrary.models.GeoLocation;

public class GeofencePreferences {
    private final SharedPreferences preferences;

    public GeofencePreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("pref_moe_geofence", Context.MODE_PRIVATE);
    }

    long getLastSyncTime() {
        return preferences.getLong("last_sync_time", 0);
    }

    void setLastSyncTime(long time) {
        preferences.edit().putLong("last_sync_time", time).apply();
    }

    GeoLocation getLastLocation() {
        if (!preferences.contains("last_latitude")) return null;
        return new GeoLocation(Double.longBitsToDouble(preferences.getLong("last_latitude", 0)),
                Double.longBitsToDouble(preferences.getLong("last_longitude", 0)));
    }

    void saveLastLocation(GeoLocation location) {
        preferences.edit().putLong("last_latitude", Double.doubleToLongBits(location.latitude))
                .putLong("last_longitude", Double.doubleToLongBits(location.longitude)).apply();
    }
}
