/*
 * Manages the current session record as events, app opens, notification clicks and app close come
 * in. It holds one session object, loaded from `t` at construction, which every path reads or
 * replaces. Each entry point either stamps a time on the existing session or calls `resetSession`.
 * `resetSession` hands the old session to `u` and then builds and persists a new one. Whether to
 * reset depends on checks against `dataStore` for expiry and for a change of traffic source. The
 * traffic source is derived by `cardHandler` from an activity, a URI or a notification bundle.
 */
package com.moengage.core.analytics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.c.a;
import com.moe.pushlibrary.models.Event;
import com.moengage.core.E.b;
import com.moengage.core.m_2;
import com.moengage.core.model.j_2;
import com.moengage.core.model.o;
import com.moengage.core.model.p;
import com.moengage.core.s;
import com.moengage.core.t;
import com.moengage.core.u;
import com.moengage.core.w;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Helper class for handling analytics.
 */
public class AnalyticsHelper {

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile AnalyticsHelper instance;
    private p currentSession;
    private b cardHandler;
    private s dataStore;

    /**
     * Runs once per process, so only the first caller's context is used to load the saved session
     * and the store.
     */
    private AnalyticsHelper(Context context) {
        this.currentSession = t.a(context).c();
        this.dataStore = u.a(context).c();
        cardHandler = new b();
    }

    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsHelper.class) {
                if (instance == null) {
                    instance = new AnalyticsHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * The checks run in a fixed order, and the foreground check comes before the null-session
     * check. So an interactive event in the foreground with no session creates nothing, because
     * updateLastInteraction ignores null.
     */
    public void onEventTracked(Event event, Context context) {
        try {
            com.moengage.core.o.e("AnalyticsHelper onEventTracked() : Will update last interaction time if required. Event: " + event.details);
            if (!event.isInteractiveEvent) {
                com.moengage.core.o.e("AnalyticsHelper onEventTracked() : No operation required. Tracked event is non-interactive");
                return;
            }
            if (event.eventName.equals("EVENT_ACTION_USER_ATTRIBUTE")) {
                com.moengage.core.o.e("AnalyticsHelper updateSession() : Need not update session info since user attribute is tracked.");
                return;
            }
            if (MoEHelper.l()) {
                com.moengage.core.o.e("AnalyticsHelper updateSession() : App is in foreground no action required.");
                updateLastInteraction(w.c());
                return;
            }

            if (currentSession == null) {
                com.moengage.core.o.e("AnalyticsHelper onEventTracked() : No previous session. Will create a new session");
                resetSession(context, null, true);
                return;
            }

            // When this three-argument check holds, the session is logged as expired and replaced
            // with a new one marked as app open.
            if (dataStore.a(currentSession.a(), j_2.a().t, w.c())) {
                com.moengage.core.o.e("AnalyticsHelper onEventTracked() : Session has expired.");
                resetSession(context, null, true);
                return;
            }

            // The fall-through path stamps System.currentTimeMillis(), while the other paths use
            // w.c().
            updateLastInteraction(System.currentTimeMillis());
        } catch (Exception e) {
            com.moengage.core.o.b("AnalyticsHelper onEventTracked() : Exception: ", e);
        }
    }

    /**
     * Only the source-change branch uses the isAppOpen argument; the first two branches take
     * MoEHelper.k() instead. If no check fires, the session is kept untouched and no interaction
     * time is stamped.
     */
    private void updateSessionIfRequired(Context context, o trafficSource, boolean isAppOpen) {
        if (currentSession == null) {
            com.moengage.core.o.e("AnalyticsHelper updateSessionIfRequired() : No saved session for user will create a new session.");
            resetSession(context, trafficSource, MoEHelper.k());
            return;
        }
        if (dataStore.a(currentSession.a(), j_2.a().t, w.c())) {
            com.moengage.core.o.e("AnalyticsHelper updateSessionIfRequired() : Previous session has expired. Will create a new session.");
            resetSession(context, trafficSource, MoEHelper.k());
            return;
        }
        o previousSource = currentSession.b();
        // Compares the stored source with the new one, which may be null. A true result starts a
        // new session carrying the new source.
        if (dataStore.a(previousSource, trafficSource)) {
            com.moengage.core.o.e("AnalyticsHelper updateSessionIfRequired() : Source changed. will create a new session");
            resetSession(context, trafficSource, isAppOpen);
        }
    }

    /**
     * Calls createSession directly, so unlike resetSession the old session is not passed to `u`
     * and `h()` is not called.
     */
    public void updateSession(Context context) {
        createSession(context, null, MoEHelper.k());
    }

    void updateLastInteraction(long time) {
        if (currentSession != null) {
            currentSession.a(time);
        }
    }

    /**
     * The traffic source comes from the launching activity. Any exception, including one thrown by
     * the source lookup, is logged and leaves the session unchanged.
     */
    public void onAppOpen(Activity activity) {
        if (currentSession != null) {
            com.moengage.core.o.e("AnalyticsHelper onAppOpen() : Current Session " + currentSession.toString());
        }
        try {
            Context context = activity.getApplicationContext();
            updateSessionIfRequired(context, cardHandler.a(activity, j_2.a().u), MoEHelper.k());

        } catch (Exception e) {
            com.moengage.core.o.b("AnalyticsHelper onAppOpen() : Exception: ", e);
        }

    }

    public void onNotificationClicked(Context context, Bundle payload, boolean isAppOpen) {
        try {
            com.moengage.core.o.e("AnalyticsHelper onNotificationClicked() : ");
            // URI precedence is moe_webUrl, then gcm_webUrl, then the "uri" key inside the
            // action_payload JSON. A malformed action_payload throws here and skips the session
            // update entirely.
            a.a(payload);
            String uri = null;
            if (payload.containsKey("moe_webUrl")) {
                uri = payload.getString("moe_webUrl");
            } else if (payload.containsKey("gcm_webUrl")) {
                uri = payload.getString("gcm_webUrl");
            } else if (payload.containsKey("action_payload")) {
                String iab = payload.getString("action_payload");
                JSONObject iabJson = new JSONObject(iab);
                if (iabJson.has("uri")) {
                    uri = iabJson.getString("uri");
                }
            }

            o source = null;
            if (!w.b(uri)) {
                Uri uri1 = Uri.parse(uri);
                source = cardHandler.a(uri1, j_2.a().u);
            }

            // Falls back to the bundle when no URI gave a source or when o.a rejects it. For an
            // m_nav action button, its extras bundle stands in for the payload.
            if (source == null || o.a(source)) {

                if (payload.containsKey("action_payload")) {
                    Bundle tempPayload = getActionButtonExtras(payload);
                    if (tempPayload != null) payload = tempPayload;
                }
                source = cardHandler.a(payload, j_2.a().u);
            }
            updateSessionIfRequired(context, source, isAppOpen);
        } catch (Exception e) {
            com.moengage.core.o.b("AnalyticsHelper onNotificationClicked() : ", e);
        }
    }

    /**
     * Returns null unless action_tag equals "m_nav" and an extras object exists. A missing
     * action_tag makes getString throw, which is caught, so null is returned then too.
     */
    private Bundle getActionButtonExtras(Bundle payload) {
        Bundle returnValue = null;
        try {
            String actionButtons = payload.getString("action_payload");
            JSONObject actionButtonJSON = new JSONObject(actionButtons);
            if ("m_nav".equals(actionButtonJSON.getString("action_tag"))) {
                if (actionButtonJSON.has("extras")) {
                    JSONObject extras = actionButtonJSON.getJSONObject("extras");
                    returnValue = a.a(extras);
                }
            }


        } catch (Exception e) {
            com.moengage.core.o.b("AnalyticsHelper getActionButtonExtras() : ", e);
        }
        return returnValue;
    }

    /**
     * Drops the session and creates a new session.
     */
    private void resetSession(Context context, o source, boolean isAppOpen) {
        // The outgoing session, possibly null, is handed off before createSession overwrites
        // currentSession. Reversing the steps would pass along the new session instead.
        u.a(context).b().a(context, currentSession);
        u.a(context).h();
        createSession(context, source, isAppOpen);
    }

    /**
     * Creates a new session and persists it.
     */
    private p createSession(Context context, o trafficSource, boolean isAppOpen) {
        // A single timestamp feeds both the formatted date and the last-interaction time, so the
        // two always match. A new random UUID is made for each call.
        final long time = w.c();
        p session = new p();
        session.a(UUID.randomUUID().toString());
        Date date = new Date();
        date.setTime(time);
        session.b(m_2.a(date));
        if (trafficSource != null) {
            session.a(trafficSource);
        }
        session.a(time);
        session.a(isAppOpen);

        // Assigned before persisting, so getCurrentSession returns the new session even if the
        // write fails.
        currentSession = session;
        com.moengage.core.o.e("AnalyticsHelper createAndPersistNewSession() : New session: " + currentSession.toString());
        t.a(context).a(currentSession);
        return currentSession;
    }


    public void onAppClose(Context context) {
        updateLastInteraction(w.c());
        // Persists whatever currentSession holds, including null when no session was ever created.
        t.a(context).a(currentSession);
    }

    public p getCurrentSession() {
        return currentSession;
    }
}
