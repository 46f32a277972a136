/*
 * Stand-in for MoEngage's geofence transition receiver (com.moengage:moe-android-sdk, not served by any registry), the
 * target of the PendingIntent LocationController gives the geofencing client: a transition goes to LocationController.
 */
package com.moengage.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GeoFenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationController.getInstance(context.getApplicationContext()).onGeofenceHit2(intent);
    }
}
