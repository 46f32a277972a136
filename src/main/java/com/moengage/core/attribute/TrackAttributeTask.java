/*
 * Runs as a queued task and decides whether an attribute payload becomes a user-attribute event.
 * Custom attributes and payloads that cannot be parsed are always tracked. Other attributes are
 * compared with the copy held in AttributeStore and are tracked and re-stored only when something
 * changed or the stored copy is older than the remote config cache window. The unique id is first
 * checked against the remote unique id rules. If it differs from the stored id, a force logout is
 * set and nothing is tracked. Exceptions are logged, and the task still reports success.
 */
package com.moengage.core.attribute;

import android.content.Context;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.AttributeStore;
import com.moengage.core.Logger;
import com.moengage.core.SyncManager;
import com.moengage.core.Utils;
import com.moengage.core.events.EventManager;
import com.moengage.core.executor.Task;
import com.moengage.core.executor.TaskResult;
import com.moengage.core.model.RemoteConfig;
import com.moengage.core.model.UserAttribute;

import org.json.JSONObject;

public class TrackAttributeTask extends Task
{
    /**
     * Raw attribute JSON. It always becomes the event details unchanged, even when the parsed
     * value is later sanitized for comparison and storage.
     */
    private JSONObject payload;
    /**
     * When true, the payload skips parsing, comparison and caching.
     */
    private boolean isCustom;

    TrackAttributeTask(Context context, JSONObject json, boolean isCustom)
    {
        super(context);
        this.payload = json;
        this.isCustom = isCustom;
    }

    @Override
    public TaskResult execute()
    {
        try
        {
            Logger.debug("TrackAttributeTask executing Task : ");
            if(isCustom)
            {
                Logger.debug("TrackAttributeTask execute() : No need to cache custom attributes, will track attribute.");
                trackAttributeEvent(payload);
                taskResult.setIsSuccess(true);
                return taskResult;
            }
            // A null result leaves nothing to compare with the store, so the payload is tracked
            // rather than dropped.
            UserAttribute attribute = Utils.parseAttribute(payload);
            if(attribute == null)
            {
                Logger.debug("TrackAttributeTask execute() : Conversion from Json to object failed cannot decide whether to track attribute or not, will track attribute.");
                trackAttributeEvent(payload);
                taskResult.setIsSuccess(true);
                return taskResult;
            }
            Logger.debug("TrackAttributeTask execute() : Will try to send attribute to server. Attribute: "+attribute.toString());


            // Read before branching. A null stored copy makes cacheAttribute2 track and store the
            // new attribute.
            UserAttribute userAttribute = AttributeStore.getInstance(context).getAttribute(attribute.getName());
            if(attribute.getName().equals("USER_ATTRIBUTE_UNIQUE_ID"))
            {
                // An id rejected by the validator is neither tracked nor stored, yet the task
                // still reports success.
                if(!SyncManager.getInstance(context).getUniqueIdValidator().isValid(RemoteConfig.getInstance().uniqueIdRules,attribute.getValue()))
                {
                    Logger.warn("TrackAttributeTask execute() : Not a valid unique id. tracked value: "+attribute.getValue());
                    taskResult.setIsSuccess(true);
                    return taskResult;
                }

                // Force logout happens only when an id is already stored and the new one differs.
                // For example, stored "a" and new "b" trigger logout with a false result, while no
                // stored id or the same id continues to caching.
                String prevUniqueId = Utils.getStoredUniqueId(context);
                if(prevUniqueId != null)
                {
                    if(!attribute.getValue().equals(prevUniqueId))
                    {
                        Logger.debug("TrackAttributeTask execute(): User Attribute Unique Id has changed will trigger force logout.");
                        SyncManager.getInstance(context).setForceLogout(true);
                        return createTaskResult(payload, false);
                    }
                }

                cacheAttribute2(attribute,userAttribute);
                taskResult.setIsSuccess(true);
                return taskResult;
            } else
            {
                // Only the parsed copy is sanitized, so the store and the comparison use the
                // cleaned value while the event carries the original payload.
                attribute.setValue(Utils.sanitizeValue(attribute.getValue()));
                if(userAttribute != null)
                    Logger.debug("TrackAttributeTask execute(): Saved user attribute: "+userAttribute.toString());
                cacheAttribute2(attribute,userAttribute);
            }
            Logger.debug("TrackAttributeTask execute() : completed execution");
        }
        catch(Exception e)
        {
            Logger.error("TrackAttributeTask execute() : Exception ", e);
        }
        // Reached after the ordinary attribute path and after any caught exception.
        taskResult.setIsSuccess(true);
        return taskResult;
    }

    /**
     * Tracks and stores the attribute in any of these cases: no stored copy exists; the name,
     * value or data type differs; or the stored last tracked time plus userActionCacheTime is
     * strictly earlier than the new time. With the default window of 1800000, a stored time of
     * 1000000 and a new time of 2900000 give 2800000 < 2900000, so it is re-sent. A new time of
     * 2500000 is skipped as already tracked.
     */
    private void cacheAttribute2(UserAttribute attribute, UserAttribute storedAttribute)
    {
        long limitInMs= RemoteConfig.getInstance().userActionCacheTime;
        boolean shouldTrackAttribute = storedAttribute==null
                || attribute==null
                || !attribute.getName().equals(storedAttribute.getName())
                || !attribute.getValue().equals(storedAttribute.getValue())
                || !attribute.getDataType().equals(storedAttribute.getDataType())
                || ((storedAttribute.getLastTrackedTime()+limitInMs)<attribute.getLastTrackedTime());
        if(shouldTrackAttribute)
        {
            trackAttributeEvent(payload);
            Logger.debug("TrackAttributeTask cacheAttribute(): Will cache attribute: " + attribute.toString());
            // The unique id is saved with storeUniqueId, and every other attribute with
            // storeAttribute.
            if(attribute.getName().equals("USER_ATTRIBUTE_UNIQUE_ID"))
            {
                Logger.debug("TrackAttributeTask cacheAttribute(): Attribute to cache is USER_ATTRIBUTE_UNIQUE_ID will copy it to shared preference as well");
                AttributeStore.getInstance(context).storeUniqueId(attribute);
            } else
            {
                AttributeStore.getInstance(context).storeAttribute(attribute);
            }
        } else
        {
            Logger.debug("TrackAttributeTask trackUserAttributeIfRequired() : Attribute Already tracked. Will not be sent to server.");
        }
    }

    /**
     * Wraps the payload in an EVENT_ACTION_USER_ATTRIBUTE event and hands it to EventManager. When
     * the event details contain the unique id key, a sync is requested right after tracking.
     */
    private void trackAttributeEvent(JSONObject payload)
    {
        Event event = new Event("EVENT_ACTION_USER_ATTRIBUTE", payload);
        EventManager.getInstance(context).track(event);
        if(event.details.contains("USER_ATTRIBUTE_UNIQUE_ID"))
        {
            Logger.debug("TrackAttributeTasksyncIfRequired() Unique Id set, So will try to send data");
            SyncManager.getInstance(context).sync();
        }
    }

    @Override
    public boolean isSynchronous()
    {
        return false;
    }

    @Override
    public String getTaskTag()
    {
        return "TRACK_ATTRIBUTE";
    }

}
