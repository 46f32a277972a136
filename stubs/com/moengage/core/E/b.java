/*
 * Stand-in for MoEngage's traffic source reader under the obfuscated name com.moengage.core.E.b that AnalyticsHelper
 * calls (com.moengage:moe-android-sdk, not served by any registry): the UTM parameters (utm_source, utm_medium,
 * utm_campaign, utm_id, utm_content, utm_term) and the configured extra keys of a deep-link URI, of a push payload, or
 * of the intent that opened an activity, filled into a TrafficSource (o). Only the members called.
 */
package com.moengage.core.E;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.moengage.core.model.o;

import java.util.HashMap;
import java.util.Set;

public final class b {
    private static final String[] UTM = {"utm_source", "utm_medium", "utm_campaign", "utm_id", "utm_content", "utm_term"};

    /** From the intent that opened the activity: its URI, else its extras; null without either. */
    public o a(Activity activity, Set<String> extraKeys) {
        Intent intent = activity.getIntent();
        if (intent == null) return null;
        o source = a(intent.getData(), extraKeys);
        if ((source == null || o.a(source)) && intent.getExtras() != null) source = a(intent.getExtras(), extraKeys);
        return source;
    }

    /** From a deep-link URI's query; null for no (or an opaque) URI. */
    public o a(Uri uri, Set<String> extraKeys) {
        if (uri == null || !uri.isHierarchical()) return null;
        String[] values = new String[UTM.length];
        for (int i = 0; i < UTM.length; i++) values[i] = uri.getQueryParameter(UTM[i]);
        HashMap<String, String> extras = new HashMap<>();
        if (extraKeys != null) {
            for (String key : extraKeys) {
                String value = uri.getQueryParameter(key);
                if (value != null) extras.put(key, value);
            }
        }
        o source = source(values, extras);
        source.setSourceUrl(uri.toString());
        return source;
    }

    /** From a push payload's keys; null for no payload. */
    public o a(Bundle bundle, Set<String> extraKeys) {
        if (bundle == null) return null;
        String[] values = new String[UTM.length];
        for (int i = 0; i < UTM.length; i++) values[i] = bundle.getString(UTM[i]);
        HashMap<String, String> extras = new HashMap<>();
        if (extraKeys != null) {
            for (String key : extraKeys) {
                String value = bundle.getString(key);
                if (value != null) extras.put(key, value);
            }
        }
        return source(values, extras);
    }

    private static o source(String[] values, HashMap<String, String> extras) {
        o source = new o();
        source.setSource(values[0]);
        source.setMedium(values[1]);
        source.setCampaignName(values[2]);
        source.setCampaignId(values[3]);
        source.setContent(values[4]);
        source.setTerm(values[5]);
        source.setExtras(extras);
        return source;
    }
}
