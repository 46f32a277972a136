/*
 * Stand-in for MoEngage's geofence file store (com.moengage:moe-android-sdk, not served by any registry), the file
 * under CachedGeofenceStore. It is only made and handed over, so it has no members: the fences stay in
 * CachedGeofenceStore's memory.
 */
package com.moengage.geofence.repository;

public class GeofenceFileStore {
}
