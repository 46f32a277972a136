/*
 * Stand-in for MoEngage's track-event task under the obfuscated name com.moengage.core.H.c that EventManager queues
 * (com.moengage:moe-android-sdk, not served by any registry): the event first counts as the user's interaction for the
 * AnalyticsHelper fragment's session (which may start a new one), then is stored through the EventManager fragment.
 * Only the members called, and the task's own.
 */
package com.moengage.core.H;

import android.content.Context;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.analytics.AnalyticsHelper;
import com.moengage.core.events.EventManager;
import com.moengage.core.executor.SDKTask;
import com.moengage.core.executor.TaskResult;

public final class c extends SDKTask {
    private final Event event;

    public c(Context context, Event event) {
        super(context);
        this.event = event;
    }

    @Override
    public TaskResult execute() {
        AnalyticsHelper.getInstance(context).onEventTracked(event, context);
        EventManager.getInstance(context).track(event);
        taskResult.setIsSuccess(true);
        return taskResult;
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public String getTaskTag() {
        return "TRACK_EVENT";
    }
}
