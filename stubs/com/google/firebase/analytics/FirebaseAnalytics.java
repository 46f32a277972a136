/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served by any registry). The analytics
 * service is not reachable here: nothing is sent. The user id and user properties it is given are kept in memory,
 * where a test in this package can read them. Only the members the app calls.
 */
package com.google.firebase.analytics;

import android.content.Context;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The current user id; null when none is set. */
    String userId;
    /** The current user properties; a property set to null is removed, as the SDK clears it. */
    final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void setUserId(String id) {
        userId = id;
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) userProperties.remove(name);
        else userProperties.put(name, value);
    }
}
