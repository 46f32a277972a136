/*
 * Stand-in for MoEngage's Task (com.moengage:moe-android-sdk, not served by any registry), the base of the SDK's
 * background work; SDKTask, its newer name, extends it. Only the members called.
 */
package com.moengage.core.executor;

import android.content.Context;

import org.json.JSONObject;

public abstract class Task {
    protected final Context context;
    protected final TaskResult taskResult = new TaskResult();

    protected Task(Context context) {
        this.context = context;
    }

    public abstract TaskResult execute();

    public abstract boolean isSynchronous();

    public abstract String getTaskTag();

    protected TaskResult createTaskResult(JSONObject payload, boolean isSuccess) {
        TaskResult result = new TaskResult();
        result.payload = payload;
        result.setIsSuccess(isSuccess);
        return result;
    }
}
