/*
 * Keeps the device's geofences in step with the server. refreshGeofences gets a location, either a
 * fresh last-known fix when location fetching is enabled and permitted or the cached one, then
 * queues a GeofenceFetchTask for it and schedules a CampaignSyncJob to run again later. The fetch
 * task calls setGeofences2, which replaces the registered fences with the new list through the
 * geofencing client from LocationServices. Hit intents go to onGeofenceHit2, which reports each
 * triggering fence to the cache and tracks a MOE_GEOFENCE_HIT event with campaign and fence ids
 * parsed from the fence request id. The singleton keeps the context from its first creation and
 * shares geofenceSynced with the fetch task.
 */
package com.moengage.geofence;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.PayloadBuilder;
import com.moe.pushlibrary.models.GeoLocation;
import com.moe.pushlibrary.utils.PermissionUtils;
import com.moengage.core.Logger;
import com.moengage.core.SdkConfig;
import com.moengage.core.TaskManager;
import com.moengage.core.Utils;
import com.moengage.core.events.EventManager;
import com.moengage.core.model.AppContainer;
import com.moengage.geofence.model.GeofenceSpec;
import com.moengage.geofence.repository.GeofenceCache;

import java.util.ArrayList;
import java.util.List;

public class LocationController {
    private static volatile LocationController instance;
    /**
     * Set by GeofenceFetchTask after a successful sync; held only in memory, so each new process
     * syncs on its first fetch whatever the last sync time.
     */
    public boolean geofenceSynced;
    /**
     * The context given to the first getInstance call; contexts passed by later callers are
     * ignored.
     */
    private Context context;

    private LocationController(Context context) {
        this.context = context;
    }

    void updateFenceAndLocation2(AppContainer jobParameter) {
        Logger.verbose("LOC_LocationController updateFenceAndLocation() : Will try to update fence and location");

        // Either fine or coarse location permission is enough; with neither, no location is read
        // and no fence sync is queued.
        boolean hasLocationPermission = PermissionUtils.hasPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) || PermissionUtils.hasPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        if (!hasLocationPermission) {
            Logger.error("LOC_LocationController updateFenceAndLocation() : "
                    + "App does not have location permission cannot fetch location");
            return;
        }

        triggerLocationFetch2(context, jobParameter);
    }

    public static LocationController getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationController.class) {
                if (instance == null) {
                    instance = new LocationController(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    void scheduleGeofenceFetchIfRequired2() {
        Logger.verbose("LOC_LocationController scheduleGeofenceFetchIfRequired() : ");
        boolean geofenceFetchEnabled = SdkConfig.getConfig().geofenceFetchEnabled;
        if (!geofenceFetchEnabled)
            return;
        ComponentName jobComponent = new ComponentName(context, CampaignSyncJob.class);
        // Scheduling again with the same job id replaces any pending job with that id, so repeated
        // calls keep one pending fetch.
        JobInfo.Builder builder = new JobInfo.Builder(500006, jobComponent);
        // The job may run no sooner than 3 hours (10800000 ms) after scheduling and is due by 4
        // hours (10800000 + 3600000 = 14400000 ms), on any network.
        builder.setOverrideDeadline(10800000L
                + 3600000L);
        builder.setMinimumLatency(10800000L);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The job survives a reboot only when the app holds RECEIVE_BOOT_COMPLETED, which
        // setPersisted requires.
        if (PermissionUtils.hasPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
            builder.setPersisted(true);
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if(jobScheduler != null){
            jobScheduler.schedule(builder.build());
        }
    }

    void setGeofences2(Context context, List<GeofenceSpec> geofences) {
        try {
            // An empty list returns before anything is removed, so fences already registered stay
            // in place.
            if (geofences.isEmpty()) {
                return;
            }

            List<Geofence> geofenceList = new ArrayList<>(geofences.size());
            for (GeofenceSpec spec : geofences) {
                Geofence.Builder builder = new Geofence.Builder();
                builder.setCircularRegion(spec.location.latitude, spec.location.longitude, spec.radius)
                        .setRequestId(spec.requestId)
                        .setTransitionTypes(spec.transitionType);
                builder.setExpirationDuration(spec.expiryDuration);
                // -1 marks an unset loitering delay or responsiveness, which is then left out of
                // the builder.
                if (spec.loiteringDelay != -1) {
                    builder.setLoiteringDelay(spec.loiteringDelay);
                }
                if (spec.responsiveness != -1) {
                    builder.setNotificationResponsiveness(spec.responsiveness);
                }
                geofenceList.add(builder.build());
            }
            // Every fence is built before old ones are removed, so a spec whose build throws skips
            // straight to the catch and the existing fences stay registered.
            removeGeofences2();
            // The same request code and intent with FLAG_UPDATE_CURRENT reuse one PendingIntent,
            // so all fences deliver to GeoFenceBroadcastReceiver.
            PendingIntent intent = PendingIntent.getBroadcast(context, 0, new Intent
                    (context, GeoFenceBroadcastReceiver.class), PendingIntent
                    .FLAG_UPDATE_CURRENT);

            GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
            // With enter and dwell as initial triggers, a fence that already contains the device
            // fires once it is added (dwell after its loitering delay) instead of waiting for a
            // crossing.
            builder.addGeofences(geofenceList).setInitialTrigger(GeofencingRequest
                    .INITIAL_TRIGGER_DWELL | GeofencingRequest.INITIAL_TRIGGER_ENTER);
            // The outcome only reaches the two listeners, which log it; no retry follows a
            // failure.
            Task<Void> addGeofenceTask = LocationServices.getGeofencingClient(context).addGeofences(builder.build(), intent);
            addGeofenceTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.verbose("LOC_LocationController onSuccess() : Fences set successfully.");
                }
            });

            addGeofenceTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Logger.error("LOC_LocationController onFailure() : Fences could not be set.");
                }
            });

        } catch (Exception e) {
            Logger.error("LOC_LocationController setGeofences() : ", e);
        }
    }

    public void removeGeofences2() {
        // Request ids come from the geofence cache; a null or empty list removes nothing.
        List<String> triggerIds = GeofenceStore.getInstance().getCache(context).getGeofenceRequestIds();
        if (triggerIds != null && !triggerIds.isEmpty())
            LocationServices.getGeofencingClient(context).removeGeofences(triggerIds);
    }

    private void triggerLocationFetch2(final Context context, final AppContainer jobParameters) {
        Logger.verbose("LOC_LocationController triggerLocationFetch() : Fetching last known location.");
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // The last location may be absent, for example when none is known; the callback then falls
        // back to the cached last location.
        Task<Location> locationTask = client.getLastLocation();
        locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
            @Override
            public void onComplete(Task<Location> task) {
                try {
                    Logger.verbose("LOC_LocationController onComplete() : Location fetch completed.");
                    if (task == null) {
                        return;
                    }
                    // The placeholder coordinates are overwritten before use when a location
                    // exists.
                    GeoLocation location = new GeoLocation(0, 0);
                    Location taskResult = task.getResult();
                    if (taskResult == null) {
                        enqueueFenceSync(GeofenceStore.getInstance().getCache(context).getLastLocation(), jobParameters);
                        return;
                    }

                    location.latitude = taskResult.getLatitude();
                    location.longitude = taskResult.getLongitude();
                    Logger.verbose("LOC_LocationController onComplete() : Location: " + location);
                    // The fresh location is stored before the sync is queued, so the cache holds
                    // it even if the fetch task finds no sync needed.
                    storeLastKnownLocation(location);
                    enqueueFenceSync(location, jobParameters);

                } catch (Exception e) {
                    Logger.error("LOC_LocationController onComplete() : ", e);
                }
            }
        });
    }

    private void enqueueFenceSync(GeoLocation geoLocation, AppContainer jobParameters) {
        boolean unitTestMode = SdkConfig.getConfig().unitTestMode;
        if (!unitTestMode) {
            // In unit test mode no task is queued, and the job listener is not called, since on
            // this path only GeofenceFetchTask notifies it.
            TaskManager.getInstance(context).addTask(new GeofenceFetchTask(context, geoLocation, jobParameters));
        }
    }


    private void storeLastKnownLocation(GeoLocation location) {
        // When tracking is opted out the location still drives the fence sync but is neither
        // cached nor sent as a user attribute.
        if (SdkConfig.getConfig().locationTrackingOptedOut)
            return;
        GeofenceCache geofenceCache = GeofenceStore.getInstance().getCache(context);
        // A location unchanged per GeoLocation.equals is skipped, which avoids resending the same
        // last_known_location attribute.
        if (location.equals(geofenceCache.getLastLocation())) {
            return;
        }

        geofenceCache.saveLastLocation(location);
        MoEHelper.getInstance(context).setUserAttribute("last_known_location", location);
    }

    void onGeofenceHit2(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
            // An error event is logged with its readable status text and produces no report or
            // event.
            if (geofenceEvent.hasError()) {
                Logger.error("LOC_LocationController onGeofenceHit() : "
                        + "Received geofence transition intent has error."
                        + "Error: " + GeofenceStatusCodes.getStatusCodeString(geofenceEvent.getErrorCode()));
                return;
            }
            // The notifier hears of the hit before the triggering fence list is checked, so it
            // fires even when that list is empty.
            GeofenceHitNotifier.getInstance().onGeofenceHit();
            Logger.verbose("LOC_LocationController onGeofenceHit() : Trigger Fences: "
                    + String.valueOf(geofenceEvent.getTriggeringGeofences()));
            List<Geofence> geofences = geofenceEvent.getTriggeringGeofences();
            Location triggeredLocation = geofenceEvent.getTriggeringLocation();
            GeoLocation location = new GeoLocation(triggeredLocation.getLatitude(), triggeredLocation
                    .getLongitude());
            if (geofences == null || geofences.isEmpty()) {
                return;
            }
            int transitionType = geofenceEvent.getGeofenceTransition();

            String transitionName = null;
            // Transition codes other than enter, exit and dwell leave transitionName null; hits
            // are still reported, and the event then omits transition_type.
            switch (transitionType) {
                case Geofence.GEOFENCE_TRANSITION_ENTER:
                    transitionName = "enter";
                    break;

                case Geofence.GEOFENCE_TRANSITION_EXIT:
                    transitionName = "exit";
                    break;

                case Geofence.GEOFENCE_TRANSITION_DWELL:
                    transitionName = "dwell";
                    break;
            }

            for (Geofence fence : geofences) {
                Logger.verbose("LOC_LocationController onGeofenceHit() : Processing Fence: " + fence);
                // Each triggering fence is reported and tracked separately, so one intent with two
                // fences produces two hits and two events.
                GeofenceStore.getInstance().getCache(context).reportGeofenceHit(location, extractFenceId(fence
                        .getRequestId()), transitionName, MoEHelper.isAppInForeground());
                sendGeofenceHitEvent(context, transitionName, fence, location);
            }

        } catch (Exception e) {
            Logger.error("LOC_LocationController onGeofenceHit() : ", e);
        }
    }

    private void sendGeofenceHitEvent(Context context, String transitionName, Geofence fence, GeoLocation
            geoLocation) {
        PayloadBuilder builder = new PayloadBuilder();
        String requestId = fence.getRequestId();

        // The campaign id is the last ':'-separated part of the request id
        String campaignId = null;
        // Without a ':' no campaign id is found and no event is tracked; split drops trailing
        // empty parts, so "f1:c9" gives "c9" but "f1:" gives "f1".
        if (!Utils.isEmptyString(requestId)) {
            if (requestId.contains(":")) {
                String[] parts = requestId.split(":");
                if (parts != null && parts.length != 0) {
                    campaignId = parts[parts.length - 1];
                }
            }
        }

        if (TextUtils.isEmpty(campaignId)) {
            return;
        }
        // The campaign id and trigger location are always added; transition type and fence id only
        // when present.
        builder.putAttrString("campaign_id", campaignId);
        builder.putAttrLocation("trigger_location", geoLocation);
        if (!TextUtils.isEmpty(transitionName)) {
            builder.putAttrString("transition_type", transitionName);
        }

        String fenceId = extractFenceId(fence.getRequestId());
        if (!TextUtils.isEmpty(fenceId)) {
            builder.putAttrString("geo_id", fenceId);
        }

        builder.finalizePayload();
        EventManager.getInstance(context).trackEvent("MOE_GEOFENCE_HIT", builder);
    }

    // The fence id is the first ':'-separated part of the request id
    private String extractFenceId(String requestId) {
        if (Utils.isEmptyString(requestId)) {
            return null;
        }
        // An id with no ':' is the fence id itself; "f1:c9" gives "f1".
        if (!requestId.contains(":")) {
            return requestId;
        }
        String[] parts = requestId.split(":");
        if (parts != null) {
            return parts[0];
        }
        return null;
    }

    /**
     * The location source depends on locationFetchEnabled, and the next fetch job is scheduled
     * either way, whatever happens to the current one.
     */
    void refreshGeofences(AppContainer jobParameter) {
        boolean locationFetchEnabled = SdkConfig.getConfig().locationFetchEnabled;
        if (locationFetchEnabled) {
            updateFenceAndLocation2(jobParameter);
        } else {
            GeofenceCache cache = GeofenceStore.getInstance().getCache(context);
            enqueueFenceSync(cache.getLastLocation(), jobParameter);
        }

        scheduleGeofenceFetchIfRequired2();
    }

}
