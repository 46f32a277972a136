/*
 * Groups a list of events with the EventPayload meta and the BatchContext they were collected
 * under. There are no setters, but getEvents returns the stored list itself, so changes made
 * through it are shared.
 */
package com.moengage.core.model;

import com.moe.pushlibrary.models.Event;

import java.util.List;

public class EventBatch
{
    public EventBatch(List<Event> list,EventPayload eventPayload,BatchContext context)
    {
        this.context = context;
        events = list;
        meta = eventPayload;
    }

    public EventPayload getMeta()
    {
        return meta;
    }

    public List<Event> getEvents()
    {
        return events;
    }

    public BatchContext getContext()
    {
        return context;
    }

    private EventPayload meta;
    private List<Event> events;
    private BatchContext context;
}
