/*
 * Stand-in for MoEngage's TaskManager (com.moengage:moe-android-sdk, not served by any registry), the SDK's task
 * executor. Here a task runs at once, on the calling thread. Only the members called.
 */
package com.moengage.core;

import android.content.Context;

import com.moengage.core.executor.Task;

public final class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance(Context context) {
        return instance;
    }

    public void addTask(Task task) {
        try {
            task.execute();
        } catch (Exception e) {
            Logger.error("TaskManager addTask() : " + task.getTaskTag(), e);
        }
    }
}
