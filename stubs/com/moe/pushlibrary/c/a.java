/*
 * Stand-in for MoEngage's Bundle/JSON helpers under the obfuscated name com.moe.pushlibrary.c.a that
 * com/moengage/core/analytics/AnalyticsHelper.java calls (com.moengage:moe-android-sdk, not served by any registry).
 * Only the members called.
 */
package com.moe.pushlibrary.c;

import android.os.Bundle;

import com.moengage.core.Logger;

import java.util.Iterator;

import org.json.JSONObject;

public final class a {
    private a() {
    }

    /** Logs the keys and values of a push payload. */
    public static void a(Bundle bundle) {
        if (bundle == null) return;
        for (String key : bundle.keySet()) {
            Logger.verbose("MoEUtils logBundle() : " + key + " : " + bundle.get(key));
        }
    }

    /** The JSON object as a Bundle of strings. */
    public static Bundle a(JSONObject json) {
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }
}
