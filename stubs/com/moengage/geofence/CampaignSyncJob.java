/*
 * Stand-in for MoEngage's geofence sync job (com.moengage:moe-android-sdk, not served by any registry), which
 * LocationController schedules: it refreshes the geofences and finishes when the fetch reports completion.
 */
package com.moengage.geofence;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.moengage.core.model.AppContainer;

public class CampaignSyncJob extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        LocationController.getInstance(getApplicationContext()).refreshGeofences(new AppContainer(params,
                new AppContainer.JobCompleteListener() {
                    @Override
                    public void jobComplete(AppContainer container) {
                        jobFinished(container.jobParameters, false);
                    }
                }));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
