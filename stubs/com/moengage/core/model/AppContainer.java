/*
 * Stand-in for MoEngage's AppContainer (com.moengage:moe-android-sdk, not served by any registry): a scheduled job's
 * parameters with the listener to tell when the job's work is done. Only the members called.
 */
package com.moengage.core.model;

import android.app.job.JobParameters;

public class AppContainer {
    public interface JobCompleteListener {
        void jobComplete(AppContainer container);
    }

    public final JobParameters jobParameters;
    public final JobCompleteListener jobCompleteListener;

    public AppContainer(JobParameters jobParameters, JobCompleteListener jobCompleteListener) {
        this.jobParameters = jobParameters;
        this.jobCompleteListener = jobCompleteListener;
    }
}
