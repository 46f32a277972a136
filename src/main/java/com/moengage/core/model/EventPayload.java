/*
 * Event descriptor holding a FlagSet type, a name, a value, optional details and a synced flag.
 * The three-argument constructor leaves details null and isSynced false. Only name and value can
 * be reassigned.
 */
package com.moengage.core.model;

public class EventPayload {

    public EventPayload(FlagSet flagSet, String name, String value) {
        this.type = flagSet;
        this.name = name;
        this.value = value;
        this.details = null;
        this.isSynced = false;
    }

    public EventPayload(FlagSet type, String name, String value, PayloadDetails payload, boolean isSynced)
    {
        this.type = type;
        this.name = name;
        this.value = value;
        this.details = payload;
        this.isSynced = isSynced;
    }

    /**
     * Compares type, value and details null-safely, while name must be non-null on this object.
     * isSynced is ignored, so a synced copy and an unsynced copy of the same event are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null || EventPayload.class != obj.getClass())
            return false;
        EventPayload eventPayload = (EventPayload)obj;
        if(type != null ? !type.equals(eventPayload.type) : eventPayload.type != null)
            return false;
        if(!name.equals(eventPayload.name))
            return false;
        if(value != null ? !value.equals(eventPayload.value) : eventPayload.value != null)
            return false;
        return details != null ? details.equals(eventPayload.details) : eventPayload.details == null;
    }

    public  final PayloadDetails details;
    public final boolean isSynced;

    public  final FlagSet type;
    public String name;
    public String value;
}
