/*
 * Stand-in for MoEngage's TaskResult (com.moengage:moe-android-sdk, not served by any registry): whether a task
 * succeeded, and what it hands back. Only the members called.
 */
package com.moengage.core.executor;

public class TaskResult {
    boolean isSuccess;
    Object payload;

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
