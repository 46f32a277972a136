/*
 * Process-wide singleton that turns event names and attributes into Event objects and dispatches
 * them. trackEvent queues a `c` task through `u` only when `j_2.a().e` holds, and otherwise drops
 * the event. track forwards an existing Event to `t`. flushIfRequired calls
 * `MoEHelper.a(context).g()` only for names in the `j_2.a().k` set. A plain counter can be
 * incremented, read or reset, and the stored context is the one from the first getInstance call.
 */
package com.moengage.core.events;

import android.content.Context;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.b;
import com.moe.pushlibrary.models.Event;
import com.moengage.core.H.c;
import com.moengage.core.model.j_2;
import com.moengage.core.o;
import com.moengage.core.t;
import com.moengage.core.u;

import java.util.Set;

public class EventManager {

    private Context context;

    private static volatile EventManager instance;

    /**
     * Updated with a plain read-then-write, not an atomic operation.
     */
    private int count = 0;

    EventFilter filter;

    private EventManager(Context context) {
        this.context = context;
        this.filter = new EventFilter();
    }


    public static EventManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager(context);
                }
            }
        }
        return instance;
    }

    void increment() {
        this.count = this.count + 1;
    }

    public void track(Event event) {
        t.a(context).a(event);
    }


    int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void trackEvent(final String eventName, final b attributes) {
        // attributes must be non-null, since a() is called on it before any check.
        final Event event = new Event(eventName, attributes.a());
        if (j_2.a().e) {
            u.a(context).a(new c(context, event));
        }
    }

    void flushIfRequired(Event event) {
        String eventName = event.eventName;
        if (eventName == null)
            return;
        Set<String> flushEvents = j_2.a().k;
        // Returns early when the set is null or lacks the name; for example, with set {"A"}, only
        // an event named "A" reaches the call below.
        if (flushEvents == null || !flushEvents.contains(eventName))
            return;
        o.e("MoEEventManager flushIfRequired() flush event : " + event.eventName);
        MoEHelper.a(context).g();
    }


}
