/*
 * Stand-in for MoEngage's Event model (com.moengage:moe-android-sdk, not served by any registry): a tracked event, its
 * name and its attributes as JSON text. Only the members called.
 */
package com.moe.pushlibrary.models;

import org.json.JSONObject;

public class Event {
    public final String eventName;
    /** The attributes as JSON text. */
    public final String details;
    /** Every event tracked here comes from the user or the app in use. */
    public final boolean isInteractiveEvent = true;

    public Event(String eventName, JSONObject attributes) {
        this.eventName = eventName;
        this.details = attributes == null ? "{}" : attributes.toString();
    }
}
