/*
 * Decides whether an attribute payload may be tracked, and queues accepted payloads on the sync
 * manager as background TrackAttributeTask work. Both entry points apply the same check. Remote
 * config must have attribute tracking enabled, and the user must not have opted out of data
 * tracking. If either fails, the payload is dropped with a warning and nothing is queued. Custom
 * and user attributes differ only in the flag handed to the task.
 */
package com.moengage.core.attribute;

import android.content.Context;

import com.moengage.core.Logger;
import com.moengage.core.SdkPreferences;
import com.moengage.core.SyncManager;
import com.moengage.core.executor.Task;
import com.moengage.core.model.RemoteConfig;

import org.json.JSONObject;

public class AttributeManager
{ 
    private Context context;

    public AttributeManager(Context context)
    {
        this.context = context;
    }

    public void trackCustomAttribute(JSONObject payload)
    {
        if(!shouldTrackAttribute())
            return;
        // Passing true marks the payload as custom, and the task then tracks it without parsing,
        // deduplication or caching.
        Task task = new TrackAttributeTask(context, payload,true);
        SyncManager.getInstance(context).addTask(task);
    }

    public void trackUserAttribute(JSONObject payload)
    {
        if(!shouldTrackAttribute())
            return;
        Task task = new TrackAttributeTask(context, payload,false);
        SyncManager.getInstance(context).addTask(task);
    }

    private boolean shouldTrackAttribute() 
    {
        SdkPreferences sdkPreferences = SdkPreferences.getInstance(context);
        // The account check runs first, so a disabled account logs the account warning even when
        // the user has also opted out.
        if(RemoteConfig.getInstance().attributeTrackingEnabled) {
            if (sdkPreferences.isDataTrackingOptedOut()) {
                Logger.warn("MoEAttributeManager shouldTrackUserAttribute(): Data tracking opt-ed out cannot track attribute");
                return false;
            }
            return true;
        }
        Logger.warn("MoEAttributeManager shouldTrackUserAttribute(): Account disabled will not track attribute");
        return false;
    }
}
