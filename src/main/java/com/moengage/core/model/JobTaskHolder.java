/*
 * Pairs a JobScheduler job's parameters with the JobTask that handles it. isCancelled is final and
 * set to false in the constructor, so it always reads false.
 */
package com.moengage.core.model;

import android.app.job.JobParameters;

import com.moengage.core.job.JobTask;

public class JobTaskHolder
{
    public JobTaskHolder(JobParameters jobParameters, JobTask  task)
    {
        isCancelled = false;
        this.jobParameters = jobParameters;
        this.task = task;
    }

    public final boolean isCancelled;
    public final JobParameters jobParameters;
    public final JobTask  task;
}
