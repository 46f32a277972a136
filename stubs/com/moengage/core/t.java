/*
 * Stand-in for MoEngage's storage provider under the obfuscated name com.moengage.core.t that AnalyticsHelper and
 * EventManager call (com.moengage:moe-android-sdk, not served by any registry): the current user session and the
 * events not yet sent, kept in memory, where a test in this package can read them. Only the members called, and
 * clearEvents() for the logout and the end of a session.
 */
package com.moengage.core;

import android.content.Context;

import com.moe.pushlibrary.models.Event;
import com.moengage.core.model.p;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class t {
    private static final t instance = new t();

    private volatile p session;
    final List<Event> events = new CopyOnWriteArrayList<>();

    private t() {
    }

    /** getInstance */
    public static t a(Context context) {
        return instance;
    }

    /** getUserSession: null before the first session. */
    public p c() {
        return session;
    }

    /** saveUserSession */
    public void a(p session) {
        this.session = session;
    }

    /** addEvent */
    public void a(Event event) {
        events.add(event);
    }

    public int clearEvents() {
        int count = events.size();
        events.clear();
        return count;
    }
}
