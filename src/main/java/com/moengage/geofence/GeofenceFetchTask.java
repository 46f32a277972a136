/*
 * Runs as a synchronous SDK task that fetches geofences around a given location, registers them on
 * the device and stores them, unless a recent sync makes that unnecessary. It reads and sets
 * LocationController's in-memory geofenceSynced flag and uses the shared GeofenceCache from
 * GeofenceStore. When a scheduled job started the task, the job's completion listener is told in
 * every case.
 */
package com.moengage.geofence;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.models.GeoLocation;
import com.moengage.core.Logger;
import com.moengage.core.Utils;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;
import com.moengage.core.model.AppContainer;
import com.moengage.geofence.model.GeofenceSyncResult;
import com.moengage.geofence.repository.GeofenceCache;

public class GeofenceFetchTask extends SDKTask {
    private GeoLocation geoLocation;
    private AppContainer jobParameters;

    GeofenceFetchTask(Context context, GeoLocation location, AppContainer jobParameters) {
        super(context);
        this.geoLocation = location;
        this.jobParameters = jobParameters;
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public TaskResult execute() {
        try {
            Logger.verbose("LOC_GeofenceFetchTask execute() : Executing geofence fetch");
            GeofenceCache cache = GeofenceStore.getInstance().getCache(context);
            boolean fenceSynced = LocationController.getInstance(context).geofenceSynced;
            long lastSyncTime = cache.getLastSyncTime();
            long now  = Utils.currentTimeMillis();
            // A sync is needed if none has succeeded in this process yet or the last one is older
            // than 15 minutes (15 * 60 * 1000 = 900000 ms); with the flag set, a last sync at
            // 1000000 and now at 1800000 give 1900000 < 1800000, false, so the fetch is skipped.
            boolean syncRequired = !fenceSynced || (lastSyncTime + (15 * 60 * 1000)) < now;
            if (!syncRequired) {
                Logger.error("LOC_GeofenceFetchTask execute() : Geofence sync not required.");
                return taskResult;
            }

            // A failed fetch returns taskResult without marking it successful.
            GeofenceSyncResult syncResult = cache.fetchGeofences(geoLocation, MoEHelper.isAppInForeground());

            if (!syncResult.isSuccess) {
                return taskResult;
            }

            taskResult.setIsSuccess(true);
            // Registering runs before saving, so removeGeofences2 inside setGeofences2 reads the
            // cache's request ids before this fetch's list is saved.
            LocationController.getInstance(context).setGeofences2(context, syncResult.geofences);
            LocationController.getInstance(context).geofenceSynced = true;
            cache.saveGeofences(syncResult.geofences);

        } catch (Exception e) {
            Logger.error("LOC_GeofenceFetchTask execute() : ", e);
        } finally {
            // Inside finally, so the job is reported complete on the early returns and after an
            // exception too; jobParameters is null when no job started the task.
            if (jobParameters != null) {
                jobParameters.jobCompleteListener.jobComplete(jobParameters);
            }
        }
        Logger.verbose("LOC_GeofenceFetchTask execute() : Completed fetch");
        return taskResult;
    }

    @Override
    public String getTaskTag() {
        return "GEOFENCE_FETCH";
    }
}
